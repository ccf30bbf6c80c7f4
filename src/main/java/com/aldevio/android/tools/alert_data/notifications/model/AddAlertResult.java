package com.aldevio.android.tools.alert_data.notifications.model;

/**
 * The server's answer to a saved alert.
 */
public class AddAlertResult {
    public int status;
}
