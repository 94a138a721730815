// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** The part of the map the camera shows. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
