/*
 * Stores one logged-in flag in a private SharedPreferences file and reads it back, with false as
 * the default when nothing has been saved.
 */
package user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is logged in, across restarts of the app.
 */
public class UserSession {
    private static final String PREF_NAME = "usersession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public UserSession(Context context) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public void setLoggedin(boolean loggedIn) {
        this.editor.putBoolean(KEY_IS_LOGGED_IN, loggedIn);
        // apply writes to disk in the background, but reads through prefs see the new value at
        // once.
        this.editor.apply();
    }

    public boolean isUserLoggedin() {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
