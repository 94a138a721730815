// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** Where the camera looks (no tilt or bearing in the stand-in map). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
