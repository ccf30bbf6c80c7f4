package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The id of a chosen zone of an existing alert.
 */
public class Zone {
    private String id;

    public String getId() {
        return id;
    }
}
