/*
 * Groups one settings object per delivery channel (sound, push, email, SMS and webhook) into a
 * single object that Gson maps to and from JSON using the key on each field. It has no logic: each
 * getter returns whatever was last set or read. A channel whose key is missing from the JSON stays
 * null, so callers must check each channel for null before reading it.
 */
package com.aldevio.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedNotifications {
    @SerializedName("sound")
    @Expose
    private SoundNotification mSoundNotification;

    @SerializedName("push")
    @Expose
    private PushNotification mPushNotification;

    @SerializedName("email")
    @Expose
    private EmailNotification mEmailNotification;

    @SerializedName("sms")
    @Expose
    private SmsNotification mSmsNotification;

    @SerializedName("webhook")
    @Expose
    private WebhookNotification mWebhookNotification;

    public SoundNotification getSoundNotification() {
        return mSoundNotification;
    }

    public void setSoundNotification(SoundNotification soundNotification) {
        mSoundNotification = soundNotification;
    }

    public PushNotification getPushNotification() {
        return mPushNotification;
    }

    public void setPushNotification(PushNotification pushNotification) {
        mPushNotification = pushNotification;
    }

    public EmailNotification getEmailNotification() {
        return mEmailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        mEmailNotification = emailNotification;
    }

    public SmsNotification getSmsNotification() {
        return mSmsNotification;
    }

    public void setSmsNotification(SmsNotification smsNotification) {
        mSmsNotification = smsNotification;
    }

    public WebhookNotification getWebhookNotification() {
        return mWebhookNotification;
    }

    public void setWebhookNotification(WebhookNotification webhookNotification) {
        mWebhookNotification = webhookNotification;
    }
}
