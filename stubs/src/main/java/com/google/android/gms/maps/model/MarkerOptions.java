// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker builds a marker from. */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
