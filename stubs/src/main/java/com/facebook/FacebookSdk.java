// Stand-in for com.facebook.FacebookSdk (Facebook SDK for Android, facebook-core).
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The real SDK initialises itself when the app starts; the stand-in then takes the running application. */
    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) applicationContext = ActivityThread.currentApplication();
        return applicationContext;
    }
}
