// Stand-in for com.facebook.CallbackManager (Facebook SDK for Android, facebook-core).
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/** Hands activity results back to the SDK: a login result goes to the callback LoginManager holds for this manager. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return requestCode == LoginManager.REQUEST_CODE && LoginManager.getInstance().onActivityResult(this, resultCode, data);
                }
            };
        }
    }
}
