// Stand-in for com.facebook.login.LoginManager (Facebook SDK for Android, facebook-login).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Login with one stand-in Facebook account. A login starts the stand-in login screen for a result
 * (intent action {@link #ACTION_LOGIN}, request code {@link #REQUEST_CODE}, both this stand-in's own);
 * when the activity passes that result to CallbackManager.onActivityResult, RESULT_OK signs in (a new
 * current AccessToken for user "fb-standin-1", then onSuccess), RESULT_CANCELED calls onCancel, any
 * other code onError.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 7001;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final String USER_ID = "fb-standin-1";
    private static LoginManager instance;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /** Starts the stand-in login screen (the stand-in asks for no permissions). */
    public void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /** Called by CallbackManager with a login screen's result; true when a callback was registered. */
    public boolean onActivityResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (callback == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(USER_ID);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("login failed with result code " + resultCode));
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
