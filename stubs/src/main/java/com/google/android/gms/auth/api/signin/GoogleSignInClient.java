// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In, play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Made by GoogleSignIn.getClient. */
public class GoogleSignInClient {
    /** The action of the intent that asks for the stand-in sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
