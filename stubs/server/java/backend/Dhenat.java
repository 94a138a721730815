// Stand-in for the app's backend data and actions: what get_data.php (v=…), post_data.php (nid=…)
// and login.php answer, over the seed data of /seed.json. Every change is kept in memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Dhenat {
    private static final String[] KEYS = {"id", "titulli", "artikulli", "kategoria", "foto", "data", "adresa", "agjenti", "cmimi", "siperfaqe", "dhoma", "banjo"};
    private static final int FAQJA = 20;
    private static JsonObject seed;
    private static List<JsonObject> users, props, messages, stories, reviews, searches, outbox;
    private static Map<String, List<String>> favorites, visited;
    private static Map<String, Map<String, Integer>> insights;
    private static Map<String, byte[]> uploads;
    private static int nextId;

    static synchronized void ngarko() {
        seed = JsonParser.parseReader(new InputStreamReader(Dhenat.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        users = list("perdoruesit");
        props = list("pronat");
        messages = list("mesazhet");
        stories = list("storiet");
        reviews = list("vleresimet");
        searches = list("kerkimet");
        outbox = new ArrayList<>();
        favorites = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("favorite").entrySet()) {
            List<String> ids = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            favorites.put(e.getKey(), ids);
        }
        visited = new HashMap<>();
        insights = new HashMap<>();
        uploads = new HashMap<>();
        nextId = 1000;
    }

    static synchronized byte[] ngarkuar(String name) {
        return uploads == null ? null : uploads.get(name);
    }

    // ---------------------------------------------------------------- GET get_data.php?v=…
    static synchronized Object get(Map<String, String> q, String base) {
        String v = q.getOrDefault("v", ""), ln = q.getOrDefault("ln", ""), nid = q.getOrDefault("nid", "");
        JsonArray w = new JsonArray();
        JsonObject p = find(props, nid), u = find(users, nid);
        switch (v) {
            case "Map":
                return harta(q, ln, base);
            case "PropertyTypeSeparation":
                for (JsonObject k : list("kategorite")) {
                    w.add(row(true, s(k, "id"), n(k, ln)));
                }
                return w;
            case "PropertyType":
                for (JsonObject t : list("tipet")) {
                    if (nid.isEmpty() || nid.equals(s(t, "kategoria"))) {
                        w.add(obj("id", s(t, "id"), "titulli", n(t, ln)));
                    }
                }
                break;
            case "Qytete":
                list("qytetet").forEach(c -> w.add(obj("id", s(c, "id"), "titulli", n(c, ln))));
                break;
            case "Paisje":
                for (JsonObject f : list("paisjet")) {
                    JsonObject o = obj("id", s(f, "id"), "titulli", n(f, ln));
                    if (w.size() == 0) {
                        o.addProperty("banneri", img(base, seed.get("banneri").getAsString()));
                    }
                    w.add(o);
                }
                break;
            case "Ilce":
                vende(w, "ilce", "il", set(nid), ln);
                break;
            case "Semt":
                vende(w, "semt", "ilce", set(nid), ln);
                break;
            case "Mahalle":
                vende(w, "mahalle", "semt", set(nid), ln);
                break;
            case "PropertyProfile":
                if (p != null) {
                    w.add(profili(p, q.getOrDefault("user_id", ""), ln, base));
                }
                break;
            case "OpsionetPronave":
                if (p != null && p.has("paisje")) {
                    p.getAsJsonArray("paisje").forEach(f -> w.add(row(true, f.getAsString(), emer("paisjet", f.getAsString(), ln))));
                }
                break;
            case "SimilarProperties":
            case "SuggestedProperties":
                ngjashme(w, p, v.equals("SimilarProperties"), q, ln, base);
                break;
            case "ProjectsUnity":
                if (p != null && p.has("njesite")) {
                    int k = 0;
                    for (JsonElement e : p.getAsJsonArray("njesite")) {
                        JsonObject n = e.getAsJsonObject();
                        k++;
                        String t = t(n.get("emri"), ln) + ",--" + t(n.get("pershkrimi"), ln) + ",--" + s(n, "banjo") + ",--" + s(n, "m2")
                                + " m²,--" + img(base, "plan_p" + nid + "_" + k + ".png") + ",--" + img(base, "render_p" + nid + "_" + k + ".png");
                        w.add(row(true, String.valueOf(k), t, t));
                    }
                }
                break;
            case "SpecialistTeZones":
                if (p != null) {
                    for (JsonObject a : users) {
                        if (s(a, "category").equals("Makler") && a.has("zonat") && a.getAsJsonArray("zonat").toString().contains("\"" + s(p, "ilce") + "\"")) {
                            w.add(specialist(a, ln, base));
                        }
                    }
                }
                break;
            case "Profesionist":
                users.stream().filter(a -> s(a, "category").equals("Profesionist")).forEach(a -> w.add(specialist(a, ln, base)));
                break;
            case "RealEstateAgents":
                for (JsonObject a : users) {
                    String cat = s(a, "category");
                    if (!cat.equals("Benutzer") && !cat.equals("Eigentümer") && kerkim(s(a, "emri") + " " + s(a, "username"), q.get("search"))) {
                        w.add(row(true, s(a, "id"), s(a, "emri"), String.valueOf(listime(a, false)), emer("qytetet", s(a, "il"), ln),
                                img(base, s(a, "avatar")), s(a, "cel"), String.valueOf(listime(a, true)), cat, mesatarja(a), String.valueOf(vleresime(a).size())));
                    }
                }
                break;
            case "AgentProfile":
                if (u != null) {
                    List<String> zonat = new ArrayList<>();
                    if (u.has("zonat")) {
                        u.getAsJsonArray("zonat").forEach(z -> zonat.add(emer("ilce", z.getAsString(), ln)));
                    }
                    w.add(obj("id", s(u, "id"), "name", s(u, "emri"), "vleresime", mesatarja(u), "vlersimetotal", String.valueOf(vleresime(u).size()),
                            "cel", s(u, "cel"), "anetarqeprej", s(u, "anetarqeprej"), "nipt", s(u, "nipt"), "shitje", String.valueOf(listime(u, true)),
                            "zonasherbimit", String.join(", ", zonat), "pershkrimi", s(u, "pershkrimi"), "kategoria", roli(u, ln),
                            "avatar", img(base, s(u, "avatar")), "whatsapp", s(u, "whatsapp"), "agjensi_id", s(u, "agjensi_id")));
                }
                break;
            case "Anetaret":
                for (JsonObject a : users) {
                    if (!nid.isEmpty() && nid.equals(s(a, "agjensi_id"))) {
                        w.add(row(true, s(a, "id"), s(a, "emri"), "", s(a, "category"), img(base, s(a, "avatar")), "",
                                "★ " + mesatarja(a) + " (" + vleresime(a).size() + ")"));
                    }
                }
                break;
            case "ListimeAktive":
                boolean shitje = "Shitje".equals(q.get("tipi"));
                for (JsonObject x : props) {
                    if (s(x, "pronari").equals(nid) && (shitje ? s(x, "statusi").equals("4") : aktiv(x) && !s(x, "statusi").equals("4"))) {
                        w.add(prone(x, ln, base));
                    }
                }
                break;
            case "Reviews":
                for (int i = reviews.size() - 1; i >= 0; i--) {
                    JsonObject r = reviews.get(i), a = find(users, s(r, "user_id"));
                    if (s(r, "agent_id").equals(nid) && a != null) {
                        w.add(row(true, s(a, "id"), s(r, "titulli"), s(r, "artikulli"), s(r, "artikulli"), img(base, s(a, "avatar")),
                                s(a, "emri"), data(s(r, "data")), "", s(r, "rate")));
                    }
                }
                break;
            case "ProfesionistGaleria":
                for (int k = 1; u != null && k <= (int) d(u, "galeria"); k++) {
                    w.add(row(true, String.valueOf(k), "", "", "", img(base, "g" + nid + "_" + k + ".png")));
                }
                break;
            case "Story":
                for (int i = stories.size() - 1; i >= 0; i--) {
                    JsonObject st = stories.get(i), a = find(users, s(st, "user_id"));
                    if (a != null && (nid.isEmpty() || nid.equals(s(st, "prone_id")))) {
                        w.add(row(true, s(a, "id"), s(st, "titulli"), s(a, "whatsapp"), s(a, "cel"), img(base, s(a, "avatar")),
                                img(base, s(st, "foto")), s(a, "emri"), s(st, "prone_id")));
                    }
                }
                break;
            case "StorySlideShow":
            case "PropertyProfileSlideShow":
                for (JsonObject sl : list(v.equals("StorySlideShow") ? "slides" : "slidesProne")) {
                    w.add(row(true, "0", "", img(base, s(sl, "artikulli")), "", img(base, s(sl, "foto"))));
                }
                break;
            case "Messages":
                bisedat(w, nid, q.get("search"), base);
                break;
            case "GetLiveChat":
                String une = q.getOrDefault("reciver_id", ""), tjetri = q.getOrDefault("sender_id", "");
                for (JsonObject m : messages) {
                    if (dukshem(m, une) && (s(m, "nga").equals(tjetri) || s(m, "per").equals(tjetri))) {
                        if (s(m, "per").equals(une)) {
                            m.addProperty("lexuar", true);
                        }
                        w.add(row(true, s(m, "id"), s(m, "mesazhi"), "", "", "", s(m, "data"), s(m, "nga"), s(m, "per")));
                    }
                }
                break;
            case "Insights":
                Map<String, Integer> nr = insights.getOrDefault(nid, Map.of());
                for (JsonObject t : list("insights")) {
                    int c = s(t, "id").equals("shikime") ? (p == null ? 0 : (int) d(p, "shikime")) : nr.getOrDefault(s(t, "id"), 0);
                    w.add(obj("id", s(t, "id"), "tipi", n(t, ln), "nr", String.valueOf(c)));
                }
                break;
            case "MyProperties":
            case "Favorite":
            case "LastVisited":
                List<String> ids = new ArrayList<>();
                if (v.equals("MyProperties")) {
                    props.stream().filter(x -> s(x, "pronari").equals(nid)).forEach(x -> ids.add(s(x, "id")));
                } else {
                    ids.addAll((v.equals("Favorite") ? favorites : visited).getOrDefault(nid, List.of()));
                }
                String unread = String.valueOf(messages.stream().filter(m -> s(m, "per").equals(nid) && dukshem(m, nid) && !m.has("lexuar")).count());
                for (String id : ids) {
                    JsonObject x = find(props, id);
                    if (x != null && ne(set(q.get("kategoria")), s(x, "statusi")) && ne(set(q.get("tipi")), s(x, "tipi")) && kerkim(tekst(x), q.get("search"))) {
                        JsonObject r = prone(x, ln, base);
                        r.addProperty("agjenti", s(x, "pronari"));
                        if (!v.equals("MyProperties")) {
                            r.addProperty("artikulli", id);
                        }
                        r.addProperty("messages", unread);
                        w.add(r);
                    }
                }
                break;
            case "SavedSearches":
                for (JsonObject k : searches) {
                    if (s(k, "user_id").equals(nid) && !nid.isEmpty()) {
                        w.add(kerkimRuajtur(k, ln));
                    }
                }
                break;
            default:
                break;
        }
        JsonObject o = new JsonObject();
        o.add("wisata", w);
        return o;
    }

    // ---------------------------------------------------------------- POST post_data.php (nid=…)
    static synchronized Object post(Map<String, String> q, String base) {
        String nid = q.getOrDefault("nid", ""), uid = q.getOrDefault("user_id", ""), id = q.getOrDefault("id", "");
        JsonObject p = find(props, id);
        switch (nid) {
            case "Login": {
                String emri = q.getOrDefault("username", "");
                JsonObject u = users.stream().filter(x -> s(x, "username").equalsIgnoreCase(emri) || s(x, "email").equalsIgnoreCase(emri)).findFirst().orElse(null);
                if (u == null) {
                    return gabim("1");
                }
                return s(u, "fjalekalimi").equals(q.get("fjalekalimi")) ? perdorues(u, base) : gabim("2");
            }
            case "Regjistrohu": {
                String email = q.getOrDefault("email", ""), username = q.getOrDefault("username", "");
                if (!email.isEmpty() && users.stream().anyMatch(x -> s(x, "email").equalsIgnoreCase(email))) {
                    return gabim("2");
                }
                if (users.stream().anyMatch(x -> s(x, "username").equalsIgnoreCase(username))) {
                    return gabim("3");
                }
                String kategoria = q.getOrDefault("kategoria", "");
                String newId = String.valueOf(++nextId);
                JsonObject u = obj("id", newId, "username", username, "email", email, "fjalekalimi", q.getOrDefault("fjalekalimi", ""),
                        "emri", q.getOrDefault("emri", ""), "cel", q.getOrDefault("cel", ""), "avatar", "avatar_" + newId + ".png",
                        "category", kategoria.isEmpty() ? "Benutzer" : kategoria, "anetarqeprej", String.valueOf(LocalDate.now().getYear()), "il", "34");
                users.add(u);
                return perdorues(u, base);
            }
            case "AddToChat":
                messages.add(obj("id", String.valueOf(++nextId), "nga", uid, "per", q.getOrDefault("reciver_id", ""),
                        "prone_id", q.getOrDefault("property_id", ""), "mesazhi", q.getOrDefault("message", ""),
                        "data", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
                return ok("sent");
            case "DeleteMessages":
                for (JsonObject m : messages) {
                    if (dukshem(m, uid) && (s(m, "nga").equals(id) || s(m, "per").equals(id))) {
                        JsonArray fshire = m.has("fshire") ? m.getAsJsonArray("fshire") : new JsonArray();
                        fshire.add(uid);
                        m.add("fshire", fshire);
                    }
                }
                return ok("deleted");
            case "CreateStory": {
                String foto = q.getOrDefault("foto", "");
                if (find(users, uid) == null || foto.isEmpty()) {
                    JsonObject e = ok("A photo and a signed-in user are needed");
                    e.addProperty("error", "true");
                    return e;
                }
                String name = "story_" + (++nextId) + ".png";
                uploads.put(name, Base64.getMimeDecoder().decode(foto));
                stories.add(obj("id", String.valueOf(nextId), "user_id", uid, "prone_id", q.getOrDefault("prone_id", ""),
                        "titulli", q.getOrDefault("titulli", ""), "foto", name));
                return ok("Story published");
            }
            case "AddFavorite":
            case "FshiFavorite": {
                List<String> l = favorites.computeIfAbsent(uid, k -> new ArrayList<>());
                l.remove(id);
                if (nid.equals("AddFavorite")) {
                    l.add(0, id);
                }
                return id;
            }
            case "AktivizoProne":
            case "CaktivizoProne":
                if (p == null || !s(p, "pronari").equals(uid)) {
                    return gabim("1");
                }
                p.addProperty("aktiv", nid.equals("AktivizoProne"));
                return ok(nid);
            case "FshiMyProperties":
                return p != null && s(p, "pronari").equals(uid) && props.remove(p) ? ok("deleted") : gabim("1");
            case "FshiSavedSearches":
                return searches.removeIf(k -> s(k, "id").equals(id) && s(k, "user_id").equals(uid)) ? ok("deleted") : gabim("1");
            case "SaveSearch": {
                JsonObject k = new JsonObject();
                q.forEach((key, value) -> {
                    if (!Set.of("nid", "nga", "token", "dervice_id", "ln").contains(key)) {
                        k.addProperty(key, value);
                    }
                });
                k.addProperty("id", String.valueOf(++nextId));
                k.addProperty("data", LocalDate.now().toString());
                searches.add(k);
                JsonObject r = ok("saved");
                r.addProperty("id", s(k, "id"));
                return r;
            }
            case "sendEmail":
                outbox.add(obj("per", q.getOrDefault("agent_email", ""), "nga", q.getOrDefault("sender_email", ""),
                        "emri", q.getOrDefault("titulli", ""), "tel", q.getOrDefault("phone", ""), "mesazhi", q.getOrDefault("artikulli", "")));
                return ok("sent");
            case "AddInsights":
                insights.computeIfAbsent(id, k -> new HashMap<>()).merge(q.getOrDefault("rowName", ""), 1, Integer::sum);
                return ok("counted");
            case "AddReview": {
                // AgentProfile sends the user id with "20" in front of it
                String reviewer = find(users, uid) == null && uid.startsWith("20") ? uid.substring(2) : uid;
                reviews.add(obj("agent_id", q.getOrDefault("agent_id", ""), "user_id", reviewer, "rate", q.getOrDefault("rate", "0"),
                        "titulli", q.getOrDefault("titulli", ""), "artikulli", q.getOrDefault("artikulli", ""), "data", LocalDate.now().toString()));
                return ok("saved");
            }
            default:
                return gabim("0");
        }
    }

    /** The property's map page that PropertyDetails embeds: its position, as a plain page. */
    static synchronized String faqjaHartes(String pid) {
        JsonObject p = find(props, pid);
        return p == null ? "<html><body></body></html>"
                : "<html><body><p id=\"pozicioni\">" + s(p, "lat") + ", " + s(p, "lng") + "</p></body></html>";
    }

    /**
     * A stand-in page of the web site: its name (and the property's id), and whom the e-mail and password posted to
     * it (form fields email and fjalekalimi) sign in, or that the sign-in failed. The site root names the site.
     */
    static synchronized String faqjaWeb(String path, Map<String, String> q) {
        Matcher m = Pattern.compile("([A-Za-z]+)(?:-([0-9]+))?").matcher(path.substring(path.lastIndexOf('/') + 1));
        if (!m.matches()) {
            return "<html><body><h1>Quanotec</h1></body></html>";
        }
        JsonObject u = users.stream().filter(x -> s(x, "email").equalsIgnoreCase(q.getOrDefault("email", ""))
                && s(x, "fjalekalimi").equals(q.get("fjalekalimi"))).findFirst().orElse(null);
        return "<html><body><h1>" + m.group(1) + (m.group(2) == null ? "" : " " + m.group(2)) + "</h1><p>"
                + (u == null ? "Sign-in failed" : "Signed in as " + s(u, "emri")) + "</p></body></html>";
    }

    /** POST login.php: a password reset mail for a known e-mail address. */
    static synchronized Object harruar(Map<String, String> q) {
        String em = q.getOrDefault("em", "");
        JsonObject u = users.stream().filter(x -> s(x, "email").equalsIgnoreCase(em)).findFirst().orElse(null);
        if (u == null) {
            return gabim("1");
        }
        outbox.add(obj("per", em, "mesazhi", "password reset for " + s(u, "username")));
        return ok("mail sent");
    }

    // ---------------------------------------------------------------- v=Map
    private static JsonObject harta(Map<String, String> q, String ln, String base) {
        Set<String> fjalet = fjale(q.get("search"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : props) {
            if (perputhet(p, q, fjalet)) {
                found.add(p);
            }
        }
        int from = 0, to = found.size();
        String indeksi = q.getOrDefault("indeksi", "off");
        if (indeksi.matches("\\d+")) {
            from = Math.min(to, Integer.parseInt(indeksi));
            to = Math.min(to, from + FAQJA);
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : found.subList(from, to)) {
            JsonObject r = prone(p, ln, base);
            r.addProperty("stringid", s(p, "id"));
            r.addProperty("icon", ikona(p));
            r.addProperty("latutide", s(p, "lat"));
            r.addProperty("longitude", s(p, "lng"));
            r.addProperty("njesite", String.valueOf(p.has("njesite") ? p.getAsJsonArray("njesite").size() : 0));
            r.addProperty("totaliPronave", String.valueOf(found.size()));
            data.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("mData", data);
        return o;
    }

    private static boolean perputhet(JsonObject p, Map<String, String> q, Set<String> fjalet) {
        if (!aktiv(p) || !ne(set(q.get("statusi_prones")), s(p, "statusi")) || !ne(set(q.get("kategoria_prones")), s(p, "kategoria"))
                || !ne(set(q.get("tipologjia_prones")), s(p, "tipi")) || !ne(set(q.get("dhoma")), s(p, "dhoma"))
                || !ne(set(q.get("floors")), s(p, "kati")) || !ne(set(q.get("totalfloors")), s(p, "katet"))
                || !ne(set(q.get("landType")), s(p, "arsatipi")) || !ne(set(q.get("tapuType")), s(p, "tapu"))
                // the map sends the city names it lists from v=Qytete (in its language), or ids
                || !ne(set(q.get("il")), s(p, "il")) && !ne(set(q.get("il")), emer("qytetet", s(p, "il"), q.get("ln")))
                || !ne(set(q.get("ilce")), s(p, "ilce"))
                || !ne(set(q.get("postedby")), nga(p)) || !numer(set(q.get("kaks")), s(p, "kaks")) || !numer(set(q.get("gabari")), s(p, "gabari"))) {
            return false;
        }
        Double cmin = cmim(q.get("cmin")), cmax = cmim(q.get("cmax"));
        if (cmin != null && d(p, "cmimi") < cmin || cmax != null && d(p, "cmimi") > cmax) {
            return false;
        }
        String dhoma = s(p, "dhoma");
        if (!brenda(q, "dhomamin", "dhomamax", dhoma.isEmpty() ? 0 : Double.parseDouble(dhoma.split("\\+")[0]))
                || !brenda(q, "sipnga", "sipderi", d(p, "siperfaqe")) || !brenda(q, "tm2from", "tm2to", d(p, "toke"))
                || !brenda(q, "vndertimfrom", "vndertimto", d(p, "viti")) || !brenda(q, "minada", "maxada", d(p, "ada"))
                || !brenda(q, "minparcel", "maxparcel", d(p, "parsel"))) {
            return false;
        }
        String banjo = q.getOrDefault("bathrooms", "");
        if (banjo.matches("tualete\\d") && d(p, "banjo") < Integer.parseInt(banjo.substring(7))) {
            return false;
        }
        for (String k : new String[]{"parking", "mobiluar"}) {
            String f = q.getOrDefault(k, "");
            if (f.equals("1") && d(p, k) == 0 || f.equals("0") && d(p, k) > 0) {
                return false;
            }
        }
        Set<String> paisje = set(q.get("paisjet"));
        if (!paisje.isEmpty() && (!p.has("paisje") || !set(p.get("paisje").toString().replaceAll("[\\[\\]\"]", "")).containsAll(paisje))) {
            return false;
        }
        Double lat0 = num(q.get("lat0")), lat1 = num(q.get("lat1")), long0 = num(q.get("long0")), long1 = num(q.get("long1"));
        if (lat0 != null && lat1 != null && long0 != null && long1 != null) {
            double lat = d(p, "lat"), lng = d(p, "lng");
            if (lat < Math.min(lat0, lat1) || lat > Math.max(lat0, lat1)) {
                return false;
            }
            // across the 180th meridian the west edge is east of the east edge
            if (long0 <= long1 ? lng < long0 || lng > long1 : lng < long0 && lng > long1) {
                return false;
            }
        }
        String tekst = norm(tekst(p));
        return fjalet.stream().allMatch(tekst::contains);
    }

    /** Map search words (3+ letters); words no listing contains (a street, the country of a geocoded address) are dropped unless all are. */
    private static Set<String> fjale(String search) {
        Set<String> all = new HashSet<>(), known = new HashSet<>();
        for (String f : norm(search == null ? "" : search).split("[^\\p{L}\\p{N}+]+")) {
            if (f.length() >= 3) {
                all.add(f);
                if (props.stream().anyMatch(p -> norm(tekst(p)).contains(f))) {
                    known.add(f);
                }
            }
        }
        return known.isEmpty() ? all : known;
    }

    private static boolean kerkim(String tekst, String search) {
        String t = norm(tekst);
        for (String f : norm(search == null ? "" : search).split("[^\\p{L}\\p{N}+]+")) {
            if (!f.isEmpty() && !t.contains(f)) {
                return false;
            }
        }
        return true;
    }

    private static String tekst(JsonObject p) {
        StringBuilder b = new StringBuilder(s(p, "adresa")).append(' ').append(emer("ilce", s(p, "ilce"), "")).append(' ').append(s(p, "id"));
        for (String ln : new String[]{"", "tr"}) {
            b.append(' ').append(emer("qytetet", s(p, "il"), ln)).append(' ').append(emer("kategorite", s(p, "kategoria"), ln))
                    .append(' ').append(emer("tipet", s(p, "tipi"), ln)).append(' ').append(t(p.get("pershkrimi"), ln));
        }
        return b.toString();
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('ı', 'i').toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- rows
    private static JsonObject row(boolean aktiv, String... v) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < KEYS.length; i++) {
            o.addProperty(KEYS[i], i < v.length ? v[i] : "");
        }
        o.addProperty("aktiv", aktiv);
        return o;
    }

    /** A property as list rows and cards read it: titulli is the category, kategoria the status, agjenti "1" when verified. */
    private static JsonObject prone(JsonObject p, String ln, String base) {
        boolean toka = s(p, "kategoria").equals("3");
        JsonObject owner = find(users, s(p, "pronari"));
        return row(aktiv(p), s(p, "id"), emer("kategorite", s(p, "kategoria"), ln), data(s(p, "data")), s(p, "statusi"),
                img(base, "thumb_p" + s(p, "id") + "_1.png"), data(s(p, "data")), s(p, "adresa"),
                owner != null && s(owner, "verified").equals("1") ? "1" : "0", cmimi(d(p, "cmimi")), (int) d(p, "siperfaqe") + " m²",
                toka ? "" : s(p, "dhoma"), toka ? "" : s(p, "banjo"));
    }

    /** Every key of PropertyDetails.CallInfo; opening a property counts a view and records the user's visit. */
    private static JsonObject profili(JsonObject p, String userId, String ln, String base) {
        String id = s(p, "id"), yes = t(seed.get("po"), ln);
        boolean toka = s(p, "kategoria").equals("3");
        JsonObject a = find(users, s(p, "pronari"));
        if (a == null) {
            a = new JsonObject();
        }
        p.addProperty("shikime", (int) d(p, "shikime") + 1);
        if (find(users, userId) != null) {
            List<String> l = visited.computeIfAbsent(userId, k -> new ArrayList<>());
            l.remove(id);
            l.add(0, id);
        }
        boolean fav = favorites.getOrDefault(userId, List.of()).contains(id);
        List<String> foto = new ArrayList<>();
        for (int k = 1; k <= (int) d(p, "foto"); k++) {
            foto.add(img(base, "thumb_p" + id + "_" + k + ".png"));
        }
        String kati = s(p, "kati");
        kati = toka || kati.isEmpty() || kati.equals("0") ? "" : Integer.parseInt(kati) >= 9988 ? emer("katet", kati, ln) : kati;
        double siperfaqe = d(p, "siperfaqe"), cmimi = d(p, "cmimi");
        return obj("id", id, "foto", String.join(", ", foto), "cmimi", cmimi(cmimi), "adresa", s(p, "adresa"),
                "adresaCopa", s(p, "adresa") + "/" + emer("qytetet", s(p, "il"), ln),
                "kategoria", s(p, "statusi"), "tipi", emer("tipet", s(p, "tipi"), ln), "tipiVlera", s(p, "tipi"),
                "description", t(p.get("pershkrimi"), ln), "mobiluar", d(p, "mobiluar") > 0 ? "1" : "0", "timeago", koha(s(p, "data"), ln),
                "lat", s(p, "lat"), "lng", s(p, "lng"),
                "favorite", String.valueOf(favorites.values().stream().filter(l -> l.contains(id)).count()), "shikime", s(p, "shikime"),
                "agentname", s(a, "emri"), "agentphone", s(a, "cel"), "agent_id", s(a, "id"), "agent_avatar", img(base, s(a, "avatar")),
                "agentcategory", s(a, "category"), "email_contact", s(a, "email"), "whatsapp", s(a, "whatsapp"), "livechat", s(a, "livechat"),
                "verified", s(a, "verified"), "parking", emer("parkimi", s(p, "parking"), ln), "ngrohje", emer("ngrohje", s(p, "ngrohje"), ln),
                "ftohje", emer("ftohje", s(p, "ftohje"), ln), "administrator", d(p, "aidat") > 0 ? cmimi(d(p, "aidat")) : "0",
                "toke", d(p, "toke") > 0 ? (int) d(p, "toke") + " m²" : "0", "cmimsqm", siperfaqe > 0 ? cmimi(Math.round(cmimi / siperfaqe)) : "0",
                "vitndertimi", s(p, "viti"), "neto", s(p, "neto"), "ada", s(p, "ada"), "parsel", s(p, "parsel"),
                "arsatipi", emer("arsatipi", s(p, "arsatipi"), ln), "tapudurumu", emer("tapu", s(p, "tapu"), ln),
                "kredieujgun", d(p, "kredi") > 0 ? yes : "", "yapinin", emer("yapi", s(p, "yapi"), ln), "kaks", s(p, "kaks"), "gabari", s(p, "gabari"),
                "kati", kati, "katet", toka ? "" : s(p, "katet"), "hidekati", toka ? "hide" : "",
                "pronefavoriteid", fav ? id : "0", "pronefavoritepojo", fav ? "1" : "0",
                "hideroomsandtoilets", String.valueOf(toka), "sqm", String.valueOf((int) siperfaqe), "dhoma", s(p, "dhoma"), "banjo", s(p, "banjo"));
    }

    /** Similar: same status and sub-type. Suggested: same status and city, other sub-types, nearest price first. */
    private static void ngjashme(JsonArray w, JsonObject p, boolean similar, Map<String, String> q, String ln, String base) {
        if (p == null) {
            return;
        }
        String statusi = q.getOrDefault("kategoria", "").isEmpty() ? s(p, "statusi") : q.get("kategoria");
        String tipi = q.getOrDefault("tipi", "").isEmpty() ? s(p, "tipi") : q.get("tipi");
        props.stream().filter(x -> x != p && aktiv(x) && s(x, "statusi").equals(statusi)
                        && (similar ? s(x, "tipi").equals(tipi) : s(x, "il").equals(s(p, "il")) && !s(x, "tipi").equals(tipi)))
                .sorted(Comparator.comparingDouble(x -> Math.abs(d(x, "cmimi") - d(p, "cmimi"))))
                .limit(10).forEach(x -> w.add(prone(x, ln, base)));
    }

    private static JsonObject specialist(JsonObject a, String ln, String base) {
        return row(true, s(a, "id"), s(a, "emri"), "", roli(a, ln), img(base, s(a, "avatar")), s(a, "cel"), "", "",
                "★ " + mesatarja(a) + " (" + vleresime(a).size() + ")");
    }

    private static void bisedat(JsonArray w, String uid, String search, String base) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : messages) {
            if (dukshem(m, uid)) {
                String tjetri = s(m, "nga").equals(uid) ? s(m, "per") : s(m, "nga");
                last.remove(tjetri);
                last.put(tjetri, m);
            }
        }
        List<String> rradha = new ArrayList<>(last.keySet());
        for (int i = rradha.size() - 1; i >= 0; i--) {
            JsonObject a = find(users, rradha.get(i)), m = last.get(rradha.get(i));
            if (a != null && kerkim(s(a, "emri"), search)) {
                w.add(row(true, s(m, "prone_id"), s(a, "emri"), s(m, "mesazhi"), s(a, "category"), img(base, s(a, "avatar")),
                        s(m, "data"), s(a, "cel"), s(a, "id")));
            }
        }
    }

    /** A saved search as SavedSearch reads it: foto the centre, adresa the name (else the search text), dhoma the zoom, banjo the search text. */
    private static JsonObject kerkimRuajtur(JsonObject k, String ln) {
        Double lat0 = num(s(k, "lat0")), lat1 = num(s(k, "lat1")), long0 = num(s(k, "long0")), long1 = num(s(k, "long1"));
        String qendra = s(k, "latlong").matches("-?[0-9.]+,-?[0-9.]+") ? s(k, "latlong") : lat0 != null && lat1 != null && long0 != null && long1 != null
                ? String.format(Locale.ROOT, "%.5f,%.5f", (lat0 + lat1) / 2, (long0 + long1) / 2) : "41.00820,28.97840";
        Set<String> kat = set(s(k, "tipologjia"));
        Double cmin = cmim(s(k, "cmin")), cmax = cmim(s(k, "cmax"));
        String cmimi = cmin == null && cmax == null ? "" : (cmin == null ? "0" : cmimi(cmin)) + " - " + (cmax == null ? "" : cmimi(cmax));
        String sip = s(k, "sipnga").isEmpty() && s(k, "sipderi").isEmpty() ? "" : s(k, "sipnga") + " - " + s(k, "sipderi") + " m²";
        return row(true, s(k, "id"), kat.isEmpty() ? "" : emer("kategorite", kat.iterator().next(), ln), data(s(k, "data")),
                s(k, "tipi_prones"), qendra, data(s(k, "data")), s(k, "emri").isBlank() ? s(k, "search") : s(k, "emri"),
                s(k, "user_id"), cmimi, sip, s(k, "zoom"), s(k, "search"));
    }

    // ---------------------------------------------------------------- helpers
    private static String ikona(JsonObject p) {
        String statusi = s(p, "statusi");
        boolean qira = statusi.equals("2") || statusi.equals("3");
        if (statusi.equals("4")) {
            return "sold";
        }
        if (s(p, "tipi").equals("2")) {
            return qira ? "ic_vile_for_rent" : "ic_vile";
        }
        if (s(p, "kategoria").equals("4")) {
            return qira ? "ic_godin_for_rent" : "ic_godin";
        }
        return (qira ? "for_rent" : "for_sale") + (s(p, "pulsuese").equals("1") ? "_pulsuese" : "");
    }

    /** postedby of the map filter: 1 owner, 2 agency, 3 builder, 4 bank. */
    private static String nga(JsonObject p) {
        JsonObject a = find(users, s(p, "pronari"));
        String c = a == null ? "" : s(a, "category");
        return c.equals("Makler") ? "2" : c.equals("Bauunternehmer") ? "3" : c.equals("Banka") ? "4" : "1";
    }

    private static String roli(JsonObject a, String ln) {
        if (a.has("profesioni")) {
            return t(a.get("profesioni"), ln);
        }
        JsonObject agjensia = byId("agjensite", s(a, "agjensi_id"));
        JsonElement r = seed.getAsJsonObject("roli").get(s(a, "category"));
        return (r == null ? s(a, "category") : t(r, ln)) + (agjensia == null ? "" : " · " + s(agjensia, "n"));
    }

    private static int listime(JsonObject a, boolean shitur) {
        return (int) props.stream().filter(p -> s(p, "pronari").equals(s(a, "id"))
                && (shitur ? s(p, "statusi").equals("4") : aktiv(p) && !s(p, "statusi").equals("4"))).count();
    }

    private static List<JsonObject> vleresime(JsonObject a) {
        List<JsonObject> l = new ArrayList<>();
        reviews.stream().filter(r -> s(r, "agent_id").equals(s(a, "id"))).forEach(l::add);
        return l;
    }

    private static String mesatarja(JsonObject a) {
        return String.format(Locale.ROOT, "%.1f", vleresime(a).stream().mapToDouble(r -> d(r, "rate")).average().orElse(0));
    }

    private static boolean dukshem(JsonObject m, String uid) {
        return !uid.isEmpty() && (s(m, "nga").equals(uid) || s(m, "per").equals(uid))
                && !(m.has("fshire") && m.getAsJsonArray("fshire").toString().contains("\"" + uid + "\""));
    }

    private static void vende(JsonArray w, String table, String parent, Set<String> parents, String ln) {
        for (JsonObject o : list(table)) {
            if (parents.isEmpty() || parents.contains(s(o, parent))) {
                w.add(obj("id", s(o, "id"), "titulli", n(o, ln), "type", table));
            }
        }
    }

    private static JsonObject perdorues(JsonObject u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.add("user", obj("id", s(u, "id"), "email", s(u, "email"), "emri", s(u, "emri"), "cel", s(u, "cel"),
                "avatar", img(base, s(u, "avatar")), "category", s(u, "category")));
        return o;
    }

    private static JsonObject gabim(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("error_msg", code);
        return o;
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static JsonObject byId(String table, String id) {
        return find(list(table), id);
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        return l.stream().filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    private static String emer(String table, String id, String ln) {
        JsonObject o = byId(table, id);
        return o == null ? "" : n(o, ln);
    }

    private static String n(JsonObject o, String ln) {
        return t(o.get("n"), ln);
    }

    /** A name of the seed: [default language, Turkish] or one text for both. */
    private static String t(JsonElement e, String ln) {
        return e == null ? "" : e.isJsonArray() ? e.getAsJsonArray().get("tr".equals(ln) ? 1 : 0).getAsString() : e.getAsString();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String k) {
        Double v = num(s(o, k));
        return v == null ? 0 : v;
    }

    private static boolean aktiv(JsonObject p) {
        return !p.has("aktiv") || p.get("aktiv").getAsBoolean();
    }

    private static Set<String> set(String v) {
        Set<String> out = new HashSet<>();
        if (v != null) {
            for (String x : v.split(",")) {
                if (!x.isBlank() && !x.trim().equals("null")) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    private static boolean ne(Set<String> set, String v) {
        return set.isEmpty() || set.contains(v);
    }

    /** kaks and gabari arrive as labels ("0.30", or "0,30" on a Turkish device): compared as numbers. */
    private static boolean numer(Set<String> set, String v) {
        Double x = num(v);
        return set.isEmpty() || x != null && set.stream().map(Dhenat::num).anyMatch(y -> y != null && Math.abs(y - x) < 0.001);
    }

    private static boolean brenda(Map<String, String> q, String min, String max, double v) {
        Double a = num(q.get(min)), b = num(q.get(max));
        return (a == null || v >= a) && (b == null || v <= b);
    }

    private static Double num(String v) {
        try {
            return v == null || v.isBlank() ? null : Double.valueOf(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Prices come as digits ("5000", "5000.0") or with thousands dots ("1.234.567"). */
    private static Double cmim(String v) {
        if (v == null || v.isBlank()) {
            return null;
        }
        v = v.trim();
        return v.matches("\\d+(\\.\\d{1,2})?") ? Double.valueOf(v) : num(v.replaceAll("[^0-9]", ""));
    }

    private static String cmimi(double v) {
        return String.format(Locale.GERMANY, "%,d TL", Math.round(v));
    }

    private static String data(String iso) {
        return iso.isEmpty() ? "" : LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    private static String koha(String iso, String ln) {
        long dite = ChronoUnit.DAYS.between(LocalDate.parse(iso), LocalDate.now());
        boolean tr = "tr".equals(ln);
        return dite <= 0 ? (tr ? "bugün" : "today") : dite + (tr ? " gün önce" : dite == 1 ? " day ago" : " days ago");
    }

    private static String img(String base, String name) {
        return name.isEmpty() ? "" : base + "images/" + name;
    }
}
