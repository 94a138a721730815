/*
 * Keeps user account data and screen state in one private SharedPreferences file, storing every
 * value as a string under its key constant. Each setter writes its key and applies at once, and
 * each getter reads it back with "" as the default, so callers can't tell an unset key from one
 * set to "". Separate UserInfo objects on the same context share data, because Android hands out
 * one SharedPreferences instance per file name in a process. clearUserInfo wipes the whole file,
 * while clearLoggedInUserInfo blanks only the account fields.
 */
package user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
    /**
     * Every instance opens this same file name, so renaming it would leave values saved under the
     * old name unreachable.
     */
    private static final String PREF_NAME = "userinfo";
    private static final String KEY_ID = "user_id";
    private final SharedPreferences prefs;
    /**
     * Created once and shared by every setter on this instance; each setter flushes its own put
     * with apply before the next one runs.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Each key string is the name stored on disk; changing one makes values saved earlier
     * unreachable through its getter.
     */
    private static final String KEY_CELI = "celi";
    private static final String KEY_DERVICEID = "dervice_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMRI = "emrii";
    private static final String KEY_EMER_MBIEMER = "emer_mbiemer";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_DITELINDJA = "ditelindja";
    private static final String KEY_GJINIA = "gjinia";
    private static final String KEY_DATA = "data";
    private static final String VIEW_TYPE = "view_type";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SEARCH_TEXT = "search_text";
    private static final String KEY_PIKAINTERESI = "pika_interesi";
    private static final String KEY_LOCALE_LANGUAGE = "default_language";
    private static final String KEY_LAST_LAT_LONG = "lat_lat_long";
    private static final String KEY_KATEGORIA_PRONES = "kategoria_prones";
    private static final String KEY_LIVE_CHAT_ACTIVITY = "live_chat_activity";
    private static final String KEY_MAP_ZOOM = "map_zoom";
    private static final String KEY_PROPERTY_TYPE = "property_type";
    private static final String KEY_SELECTED_ILCE = "selected_ilce";
    private static final String KEY_SELECTED_SEMT = "selected_semt";
    private static final String KEY_SELECTED_MAHALLE = "selected_mahalle";
    private static final String KEY_PAGE_INTERFACE = "page_interface";

    private static final String TAG = UserSession.class.getSimpleName();

    /**
     * MODE_PRIVATE restricts the file to this app, and prefs.edit() is called once here rather
     * than in each setter.
     */
    public UserInfo(Context context) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }
    /**
     * Like every setter in this class, this puts one value and calls apply, which updates the
     * in-memory map at once and writes to disk in the background, so a getter called right after
     * already sees the new value.
     */
    public void setUsername(String keyUsername) {
        this.editor.putString(KEY_USERNAME, keyUsername);
        this.editor.apply();
    }
    public void setCELI(String keyCeli) {
        this.editor.putString(KEY_CELI, keyCeli);
        this.editor.apply();
    }
    public void setCategory(String keyCategory) {
        this.editor.putString(KEY_CATEGORY, keyCategory);
        this.editor.apply();
    }
    public void setEmail(String keyEmail) {
        this.editor.putString(KEY_EMAIL, keyEmail);
        this.editor.apply();
    }
    public void setDERVICEID(String keyDERVICEid) {
        this.editor.putString(KEY_DERVICEID, keyDERVICEid);
        this.editor.apply();
    }
    public void setID(String keyID) {
        this.editor.putString(KEY_ID, keyID);
        this.editor.apply();
    }
    public void setGJINIA(String keyGjinia) {
        this.editor.putString(KEY_GJINIA, keyGjinia);
        this.editor.apply();
    }
    public void setDITELINDJA(String keyDitelindja) {
        this.editor.putString(KEY_DITELINDJA, keyDitelindja);
        this.editor.apply();
    }
    public void setEMER_MBIEMER(String keyMbiemerEmer) {
        this.editor.putString(KEY_EMER_MBIEMER, keyMbiemerEmer);
        this.editor.apply();
    }

    public void setViewType(String keyViewType) {
        this.editor.putString(VIEW_TYPE, keyViewType);
        this.editor.apply();
    }

    public void setdata(String keyData){
        this.editor.putString(KEY_DATA, keyData);
        this.editor.apply();
    }
    public void setPikaInteresi(String keyPikaInteresi) {
        this.editor.putString(KEY_PIKAINTERESI, keyPikaInteresi);
        this.editor.apply();
    }

    public void setToken(String keyToken) {
        this.editor.putString(KEY_TOKEN, keyToken);
        this.editor.apply();
    }
    public void setAvatar(String keyAvatar) {
        this.editor.putString(KEY_AVATAR, keyAvatar);
        this.editor.apply();
    }
    public void setLocaleLanguage(String keyLocaleLanguage) {
        this.editor.putString(KEY_LOCALE_LANGUAGE, keyLocaleLanguage);
        this.editor.apply();
    }
    public void setSearchText(String keySearchText) {
        this.editor.putString(KEY_SEARCH_TEXT, keySearchText);
        this.editor.apply();
    }
    public void setKeyLiveChatActivity(String keyLiveChatActivity) {
        this.editor.putString(KEY_LIVE_CHAT_ACTIVITY, keyLiveChatActivity);
        this.editor.apply();
    }
    public void setPassword(String keyPassword) {
        this.editor.putString(KEY_PASSWORD, keyPassword);
        this.editor.apply();
    }
    public void setKeyKategoriaPrones(String keyKategoriaPrones) {
        this.editor.putString(KEY_KATEGORIA_PRONES, keyKategoriaPrones);
        this.editor.apply();
    }
    public void setKeyLastLatLong(String keyLastLatLong) {
        this.editor.putString(KEY_LAST_LAT_LONG, keyLastLatLong);
        this.editor.apply();
    }
    public void setKeyMapZoom(String keyMapZoom) {
        this.editor.putString(KEY_MAP_ZOOM, keyMapZoom);
        this.editor.apply();
    }
    public void setPropertyType(String keyPropertyType) {
        this.editor.putString(KEY_PROPERTY_TYPE, keyPropertyType);
        this.editor.apply();
    }
    public void setSelectedIlce(String keySelectedIlce) {
        this.editor.putString(KEY_SELECTED_ILCE, keySelectedIlce);
        this.editor.apply();
    }
    public void setSelectedSemt(String keySelectedSemt) {
        this.editor.putString(KEY_SELECTED_SEMT, keySelectedSemt);
        this.editor.apply();
    }
    public void setSelectedMahalle(String keySelectedMahalle) {
        this.editor.putString(KEY_SELECTED_MAHALLE, keySelectedMahalle);
        this.editor.apply();
    }
    /**
     * The int is stored as its decimal text, for example 2 becomes "2", so a reader must parse it
     * back to a number.
     */
    public void setPageInterface(int keyPageInterface) {
        this.editor.putString(KEY_PAGE_INTERFACE, keyPageInterface + "");
        this.editor.apply();
    }

    /**
     * Marks every key for removal, including token, language and map state, and uses commit so the
     * file is rewritten before the method returns.
     */
    public void clearUserInfo() {
        editor.clear();
        editor.commit();
    }
    /**
     * Overwrites eight account fields with "" instead of removing them; token, password, device
     * id, avatar, language, search and map values stay. Each setter applies on its own, so this
     * triggers eight separate background writes.
     */
    public void clearLoggedInUserInfo() {
        setCELI("");
        setdata("");
        setEMER_MBIEMER("");
        setDITELINDJA("");
        setGJINIA("");
        setID("");
        setEmail("");
        setUsername("");
    }
    /**
     * Every getter returns "" when its key was never stored or was removed by clearUserInfo, and
     * also after clearLoggedInUserInfo blanked it.
     */
    public String getKeyUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }
    public String getKeyEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }
    /**
     * SavedSearch sends this value as the nid parameter of its request.
     */
    public String getKeyID() {
        return prefs.getString(KEY_ID, "");
    }
    public String getKeyCELI() {
        return prefs.getString(KEY_CELI, "");
    }
    public String getKeyGJINIA() {
        return prefs.getString(KEY_GJINIA, "");
    }
    public String getKeyDITELINDJA() {
        return prefs.getString(KEY_DITELINDJA, "");
    }
    public String getKeyEmerMbiemer() {
        return prefs.getString(KEY_EMER_MBIEMER, "");
    }
    /**
     * Sent as the dervice_id parameter in SavedSearch's request.
     */
    public String getKeyDERVICEID() {
        return prefs.getString(KEY_DERVICEID, "");
    }

    public String getKeydata() {
        return prefs.getString(KEY_DATA, "");
    }
    /**
     * Sent as the token parameter in SavedSearch's request.
     */
    public String getKeyToken() {
        return prefs.getString(KEY_TOKEN, "");
    }
    public String getViewType() {
        return prefs.getString(VIEW_TYPE, "");
    }
    public String getAvatar() {
        return prefs.getString(KEY_AVATAR, "");
    }
    public String getCategory() {
        return prefs.getString(KEY_CATEGORY, "");
    }
    /**
     * Written by SavedSearch.onItemClick from a saved entry's banjo field.
     */
    public String getSearchText() {
        return prefs.getString(KEY_SEARCH_TEXT, "");
    }
    public String getPikaInteresi() {
        return prefs.getString(KEY_PIKAINTERESI, "");
    }
    /**
     * Sent as the ln parameter in SavedSearch's request and stays "" until setLocaleLanguage is
     * called.
     */
    public String getLocaleLanguage() {return prefs.getString(KEY_LOCALE_LANGUAGE, "");}
    public String getLiveChatActivity() {
        return prefs.getString(KEY_LIVE_CHAT_ACTIVITY, "");
    }
    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }
    public String getKeyKategoriaPrones() {
        return prefs.getString(KEY_KATEGORIA_PRONES, "");
    }
    /**
     * Returns whatever text was stored, such as a saved search's foto field; nothing here parses
     * or checks it as coordinates.
     */
    public String getLastLatLong() {
        return prefs.getString(KEY_LAST_LAT_LONG, "");
    }
    /**
     * The zoom is kept as text, so callers must parse it; SavedSearch.onItemClick sets it from a
     * saved entry's dhoma field.
     */
    public String getMapZoom() {
        return prefs.getString(KEY_MAP_ZOOM, "");
    }
    public String getPropertyType() {
        return prefs.getString(KEY_PROPERTY_TYPE, "");
    }
}
