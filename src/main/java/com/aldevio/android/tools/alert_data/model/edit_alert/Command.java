/*
 * Gson model of an existing alert's command. Every field, active included, is a String, and any
 * parameter missing from the JSON stays null.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The command of an existing alert; active is "1" when it is sent.
 */
public class Command {
    private String type;
    private String active;
    private String timezone, index, phone, data, frequency, message, unit;

    public String getType() {
        return type;
    }

    public String getActive() {
        return active;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIndex() {
        return index;
    }

    public String getPhone() {
        return phone;
    }

    public String getData() {
        return data;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getMessage() {
        return message;
    }

    public String getUnit() {
        return unit;
    }
}
