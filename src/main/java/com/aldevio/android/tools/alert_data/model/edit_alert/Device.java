package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The id of a chosen device of an existing alert.
 */
public class Device {
    private String id;

    public String getId() {
        return id;
    }
}
