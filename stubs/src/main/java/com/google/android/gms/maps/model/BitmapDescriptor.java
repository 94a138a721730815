// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in test hook (the real descriptor is opaque): the image it holds. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
