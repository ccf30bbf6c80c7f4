/*
 * Holds the five objects behind one drawn geofence, all fixed at construction: its polygon, paint,
 * marker options, marker and source geofence. Only the polygon and marker have getters.
 */
package com.aldevio.android.models;

import android.graphics.Paint;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

/**
 * A geofence drawn on the map: its polygon and the marker that shows its name.
 */
public class PolygonWithName {
    private final Polygon polygon;
    private final Paint paint;
    private final MarkerOptions markerOptions;
    private final Marker marker;
    private final Geofence geofence;

    /**
     * No argument is checked, so a null is stored as given.
     */
    public PolygonWithName(Polygon polygon, Paint paint, MarkerOptions markerOptions, Marker marker, Geofence geofence) {
        this.polygon = polygon;
        this.paint = paint;
        this.markerOptions = markerOptions;
        this.marker = marker;
        this.geofence = geofence;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public Marker getMarker() {
        return marker;
    }
}
