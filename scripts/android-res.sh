#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:build-classpath wrote the AARs (direct + transitive) as paths:
#   $BUILD_DIR/android/aars-main.txt   compile/runtime-scoped AARs (app libraries)
#   $BUILD_DIR/android/aars-test.txt   test-scoped AARs (androidx.test:monitor, ...)
# It
#  1. unzips each AAR to $BUILD_DIR/aars/{main,test}/<name>/ and extracts its classes.jar (+ libs/*.jar)
#     into target/classes (main) or target/test-classes (test), so javac and surefire see them;
#  2. compiles the app's res/ and every AAR's res/ with aapt2 and links them against Debian's
#     framework-res.apk: one resources APK, R.java for the app package and for every library package
#     (library classes read <libpkg>.R fields at run time);
#  3. writes com/android/tools/test_config.properties, which Robolectric reads to find manifest + APK.
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}"
EXTRA_R_PACKAGES="${EXTRA_R_PACKAGES:-}"
AAPT2="${AAPT2:-aapt2}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
OUT="$BUILD_DIR/android"
GEN="$BUILD_DIR/generated-sources/r"
TESTCFG_DIR="$BUILD_DIR/generated-test-resources/android/com/android/tools"
APK="$OUT/resources.ap_"

command -v "$AAPT2" >/dev/null || { echo "android-res.sh: $AAPT2 not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# build-classpath writes one line, paths joined by ':' and no final newline
read_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

JETIFIER_CP_FILE="$OUT/jetifier-classpath.txt"
unpack() { # $1 = .aar file, $2 = dir to unzip into, $3 = classes dir to extract its jars into
  local aar="$1" dir="$2" classes="$3" j
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  (cd "$dir" && jar xf "$aar")
  # pre-AndroidX library (bytecode names android/support/...): rewrite it to androidx with Jetifier
  local probe="$OUT/probe"; rm -rf "$probe"; mkdir -p "$probe"
  [ -f "$dir/classes.jar" ] && (cd "$probe" && jar xf "$dir/classes.jar")
  case "$aar" in */androidx/*|*/com/google/android/*) ;; *)
  if grep -rlaqE 'android/support/(v4|v7|v13|design|annotation)/' "$probe" && [ -s "$JETIFIER_CP_FILE" ]; then
    echo "android-res.sh: jetifying $(basename "$aar")"
    java -cp "$(cat "$JETIFIER_CP_FILE")" "$BASEDIR/scripts/Jetify.java" "$aar" "$OUT/jetified.aar"
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$OUT/jetified.aar")
  fi ;; esac
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j")
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

shopt -s nullglob
rm -rf "$BUILD_DIR/aars" "$OUT/flat" "$GEN"
mkdir -p "$OUT/flat" "$GEN" "$TESTCFG_DIR"

lib_dirs=()   # in Maven order: nearer / earlier-declared first
while IFS= read -r aar; do
  n=$(basename "$aar" .aar)
  unpack "$aar" "$BUILD_DIR/aars/main/$n" "$BUILD_DIR/classes"
  lib_dirs+=("$BUILD_DIR/aars/main/$n")
done < <(read_list "$OUT/aars-main.txt")
while IFS= read -r aar; do
  n=$(basename "$aar" .aar)
  unpack "$aar" "$BUILD_DIR/aars/test/$n" "$BUILD_DIR/test-classes"
done < <(read_list "$OUT/aars-test.txt")

# compile each res dir; overlays: the last -R wins, so farthest library first, the app last
overlays=()
pkgs=()
assets=()
for (( i=${#lib_dirs[@]}-1; i>=0; i-- )); do
  d="${lib_dirs[$i]}"; n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$OUT/flat/$n.zip"
    overlays+=(-R "$OUT/flat/$n.zip")
  fi
  [ -d "$d/assets" ] && assets+=("$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
done
"$AAPT2" compile --dir "$APP_RES" -o "$OUT/flat/app.zip"
overlays+=(-R "$OUT/flat/app.zip")

MERGED_ASSETS="$OUT/assets"
rm -rf "$MERGED_ASSETS"; mkdir -p "$MERGED_ASSETS"
for a in "${assets[@]}"; do cp -r "$a"/. "$MERGED_ASSETS"/; done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets"/. "$MERGED_ASSETS"/

extra=$(printf '%s\n' "${pkgs[@]}" ${EXTRA_R_PACKAGES//:/ } | sort -u | paste -sd: -)
"$AAPT2" link --auto-add-overlay -I "$FRAMEWORK_RES" --manifest "$MANIFEST" \
  -A "$MERGED_ASSETS" "${overlays[@]}" --java "$GEN" ${extra:+--extra-packages "$extra"} -o "$APK"

cat > "$TESTCFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res.sh: ${#lib_dirs[@]} AARs, R.java for $APP_PACKAGE + $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -c . || true) library packages, $APK"
