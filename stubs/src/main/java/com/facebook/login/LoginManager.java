// Stand-in for com.facebook.login.LoginManager (Facebook SDK for Android, facebook-login).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Login with one stand-in Facebook account. A login starts the stand-in login screen for a result
 * (intent action {@link #ACTION_LOGIN}, request code {@link #REQUEST_CODE}); when the activity passes
 * that result to CallbackManager.onActivityResult, RESULT_OK signs in (a new current AccessToken for
 * user "fb-standin-1", then onSuccess), RESULT_CANCELED calls onCancel, any other code onError.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final String USER_ID = "fb-standin-1";
    private static LoginManager instance;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private String authType = "rerequest";

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("auth_type", authType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Called by CallbackManager with a login screen's result; true when a callback was registered. */
    public boolean onActivityResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (callback == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID);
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
