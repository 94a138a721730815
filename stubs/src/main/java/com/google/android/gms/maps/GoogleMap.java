// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map without tiles, made by SupportMapFragment over its view. It keeps its camera, markers,
 * polylines and map type, and checks a style; a camera change calls the camera-idle listener once the main looper
 * runs again. Screen points map to LatLng through {@link Projection} over the view's size.
 * Test hooks (the real map is clicked through its rendered view): {@link #performMarkerClick},
 * {@link #getMarkers}, {@link #getPolylines}.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    void setView(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            int width = view.getWidth() - 2 * update.padding, height = view.getHeight() - 2 * update.padding;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("the map has no size yet: bounds can only be fitted after layout");
            }
            double lngSpan = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360.0;
            double latSpan = update.bounds.northeast.latitude - update.bounds.southwest.latitude;
            // the largest zoom whose degrees per pixel still fit both spans into the padded view
            double degreesPerPixel = Math.max(lngSpan / Math.max(1, width), latSpan / Math.max(1, height));
            float density = view.getResources().getDisplayMetrics().density;
            target = update.bounds.getCenter();
            zoom = (float) (Math.log(360.0 / (256.0 * density * degreesPerPixel)) / Math.log(2.0));
        } else {
            target = update.target;
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        cameraMoved();
    }

    /** The stand-in has no animation: the camera jumps, then goes idle as after moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void cameraMoved() {
        if (idlePending) return;
        idlePending = true;
        handler.post(() -> {
            idlePending = false;
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Returns false when the style is not a JSON array; null clears the style. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /** Removes all markers and polylines. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        polylines.clear();
    }

    /** The stand-in has no taps of its own: the listener is never called. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Stand-in test hook: a tap on a marker. Unless the listener returns true, the map does its default:
     * it opens the marker's info window and centres the camera on it.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(new CameraUpdate(marker.getPosition(), zoom, null, 0));
        }
    }

    /** Stand-in test hook: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in test hook: the polylines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }
}
