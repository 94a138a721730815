// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, play-services-auth).
// GoogleSignInAccount and GoogleSignInOptions are the real classes from play-services-base.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Sign-in with one stand-in Google account. The app starts GoogleSignInClient.getSignInIntent() for a
 * result; a completed sign-in hands back a non-null Intent (any, e.g. the sign-in intent itself), a
 * cancelled one null. The account is then the last signed-in one until GoogleSignInClient.signOut().
 */
public final class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "sign-in cancelled")));
        }
        // the real account class's own constructor: version, id, id token, email, display name, photo,
        // server auth code, expiry (seconds), obfuscated id, granted scopes, given name, family name
        signedIn = new GoogleSignInAccount(3, "google-standin-1", "standin-id-token", "standin.user@example.com",
                "Stand-in User", null, null, System.currentTimeMillis() / 1000 + 3600, "google-standin-1",
                new ArrayList<>(), "Stand-in", "User");
        return Tasks.forResult(signedIn);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }
}
