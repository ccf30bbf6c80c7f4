package com.aldevio.android.tools.alert_data.model.add_alert;

/**
 * A geofence an alert can watch: its id and name.
 */
public class Geofence {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
