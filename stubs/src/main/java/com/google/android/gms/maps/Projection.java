// Stand-in for com.google.android.gms.maps.Projection (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels to LatLng and back for one camera and view size, through a plain linear projection
 * (equirectangular, no Mercator): the camera target sits at the view centre and, as with 256-dp map
 * tiles, the whole 360 degrees of longitude span 256 dp * 2^zoom; a degree of latitude takes as many
 * pixels as a degree of longitude.
 */
public final class Projection {
    private final LatLng target;
    private final int width, height;
    private final double degreesPerPixel;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.degreesPerPixel = degreesPerPixel(zoom, density);
    }

    static double degreesPerPixel(double zoom, float density) {
        return 360.0 / (256.0 * density * Math.pow(2.0, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2.0) * degreesPerPixel,
                target.longitude + (point.x - width / 2.0) * degreesPerPixel);
    }

    public Point toScreenLocation(LatLng location) {
        double dLng = ((location.longitude - target.longitude) % 360.0 + 540.0) % 360.0 - 180.0;
        return new Point((int) Math.round(width / 2.0 + dLng / degreesPerPixel),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) / degreesPerPixel));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
