// Stand-in for com.facebook.AccessToken (Facebook SDK for Android, facebook-core).
package com.facebook;

/** A login's token; the current one is set by a login and cleared by LoginManager.logOut(). */
public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
