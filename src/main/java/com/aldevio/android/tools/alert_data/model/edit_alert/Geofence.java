package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The id of a chosen geofence of an existing alert.
 */
public class Geofence {
    private String id;

    public String getId() {
        return id;
    }
}
