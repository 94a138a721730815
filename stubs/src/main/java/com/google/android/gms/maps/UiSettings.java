// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

/** The stand-in map draws no controls: settings are not kept. */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
