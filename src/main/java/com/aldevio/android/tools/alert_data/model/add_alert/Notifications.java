package com.aldevio.android.tools.alert_data.model.add_alert;

/**
 * The channels of an alert as the server keeps them.
 */
public class Notifications {
}
