/*
 * Marks the sms channel by type alone, adding nothing to InputableNotification.
 */
package com.aldevio.android.tools.alert_data.notifications.model;

public class SmsNotification extends InputableNotification {
}
