// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a stand-in GoogleMap; made by GoogleMap.addMarker, which passes the map's marker list. */
public final class Marker {
    private final Collection<Marker> onMap;
    private LatLng position;
    private String snippet;
    private Object tag;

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

    /** The stand-in draws no icons: the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    /** The stand-in draws no info windows. */
    public void showInfoWindow() {
    }

    public void remove() {
        onMap.remove(this);
    }
}
