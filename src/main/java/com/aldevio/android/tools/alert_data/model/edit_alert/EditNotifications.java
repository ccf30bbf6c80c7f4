/*
 * Gson model of an existing alert's channels. Sound and push use EditNotification, while email,
 * sms and webhook use InputableEditNotification. Any channel absent from the JSON stays null.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

/**
 * The channels of an existing alert.
 */
public class EditNotifications {
    private EditNotification sound, push;
    private InputableEditNotification email, sms, webhook;

    public EditNotification getSound() {
        return sound;
    }

    public EditNotification getPush() {
        return push;
    }

    public InputableEditNotification getEmail() {
        return email;
    }

    public InputableEditNotification getSms() {
        return sms;
    }

    public InputableEditNotification getWebhook() {
        return webhook;
    }
}
