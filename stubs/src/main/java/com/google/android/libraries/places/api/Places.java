// Stand-in for com.google.android.libraries.places.api.Places (Places SDK for Android).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        // Unlike the real Places, which throws, this works uninitialized.
        return new PlacesClient();
    }
}
