package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The id of a chosen driver of an existing alert.
 */
public class Driver {
    private String id;

    public String getId() {
        return id;
    }
}
