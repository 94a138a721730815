// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** A marker image; the stand-in map draws none, so it holds nothing. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
