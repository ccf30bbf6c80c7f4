package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The id of a chosen custom event of an existing alert.
 */
public class EventCustom {
    private String id;

    public String getId() {
        return id;
    }
}
