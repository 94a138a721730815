// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A line on a stand-in GoogleMap; made by GoogleMap.addPolyline, which passes the map's polyline list. */
public final class Polyline {
    private final Collection<Polyline> onMap;
    private List<LatLng> points;
    private float width = 10f;
    private int color = Color.BLACK;

    public Polyline(PolylineOptions options, Collection<Polyline> onMap) {
        this.points = new ArrayList<>(options.getPoints());
        this.onMap = onMap;
        onMap.add(this);
    }

    /** The points are copied: later changes to the caller's list do not move the line. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onMap.remove(this);
    }
}
