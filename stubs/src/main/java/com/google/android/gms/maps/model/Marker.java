// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a stand-in GoogleMap; made by GoogleMap.addMarker, which passes the map's marker list. */
public final class Marker {
    private final Collection<Marker> onMap;
    private LatLng position;
    private String snippet;
    private Object tag;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Collection<Marker> onMap) {
        this.position = options.getPosition();
        this.onMap = onMap;
        onMap.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in test hook (the real marker does not give its icon back). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** One info window is open at a time on a map. */
    public void showInfoWindow() {
        for (Marker other : onMap) other.infoWindowShown = false;
        infoWindowShown = onMap.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        onMap.remove(this);
        infoWindowShown = false;
    }
}
