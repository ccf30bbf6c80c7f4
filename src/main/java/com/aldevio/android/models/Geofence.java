package com.aldevio.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Geofence {
    public int id;
    public int active;
    public String name;
    public String polygon_color;
    /**
     * JSON array text of {"lat": .., "lng": ..} objects.
     */
    public String coordinates;
    /**
     * Filled by the app from coordinates.
     */
    public transient List<LatLng> coordinatesList;
}
