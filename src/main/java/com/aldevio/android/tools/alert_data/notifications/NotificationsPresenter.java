/*
 * Keeps the on/off state of five alert channels (sound, push, email, sms and webhook) plus the
 * text entered for email, sms and webhook, and turns it into a SelectedNotifications for the
 * caller. setData takes the starting flags from the Notification items by name; toggles and
 * setters then change only the presenter's fields, not the items. updateNotifications later merges
 * stored edit data into both the fields and the items, and the fragment's adapter displays them
 * because getNotifications hands out the same list. The text fields use "-" as the mark for no
 * value.
 */
package com.aldevio.android.tools.alert_data.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.model.add_alert.Notifications;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditNotifications;
import com.aldevio.android.tools.alert_data.notifications.model.EmailNotification;
import com.aldevio.android.tools.alert_data.notifications.model.PushNotification;
import com.aldevio.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.aldevio.android.tools.alert_data.notifications.model.SmsNotification;
import com.aldevio.android.tools.alert_data.notifications.model.SoundNotification;
import com.aldevio.android.tools.alert_data.notifications.model.WebhookNotification;

import java.util.ArrayList;

public class NotificationsPresenter implements NotificationsContract.Presenter {
    private static final String TAG = NotificationsPresenter.class.getSimpleName();

    private final NotificationsContract.View mView;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Shared with the adapter by reference and replaced as a whole by setData.
     */
    private ArrayList<Notification> mList = new ArrayList<>();
    private int mSelectedTypePosition = 0;
    private boolean mSoundChecked = false;
    private boolean mPushChecked = false;
    private boolean mEmailChecked = false;
    private boolean mSmsChecked = false;
    private boolean mWebhookChecked = false;
    /**
     * Holds "-" until text is entered or edit data supplies an input, and is passed on unchanged
     * by getSelectedNotifications.
     */
    private String mEmail = "-";
    private String mPhoneNumber = "-";
    private String mWebhookUrl = "-";
    private Notifications mNotifications;
    /**
     * Edit data for an alert being changed, read only by updateNotifications and null until
     * setNotifications is called.
     */
    private EditNotifications mEditNotifications;

    public NotificationsPresenter(Context context, @NonNull NotificationsContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        // The view gets its presenter here, which lets the fragment call mPresenter from its own
        // onCreate.
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Matching is by name, not position, so order does not matter here; a name seen twice leaves
     * the later item's flag, and a channel absent from the list keeps its previous flag.
     */
    @Override
    public void setData(ArrayList<Notification> list) {
        mList = list;
        for(Notification notification: mList) {
            if (notification.getName().equals("sound")) {
                mSoundChecked = notification.getActive();
            }
            if (notification.getName().equals("push")) {
                mPushChecked = notification.getActive();
            }
            if (notification.getName().equals("email")) {
                mEmailChecked = notification.getActive();
            }
            if (notification.getName().equals("webhook")) {
                mWebhookChecked = notification.getActive();
            }
            if (notification.getName().equals("sms")) {
                mSmsChecked = notification.getActive();
            }
        }
    }

    @Override
    public ArrayList<Notification> getNotifications() {
        return mList;
    }

    @Override
    public SelectedNotifications getSelectedNotifications() {
        SelectedNotifications notifications = null;
        // With nothing checked the result is null, not an empty object; for example, sms alone
        // being on still yields all five entries, four of them inactive, with email and webhook
        // input "-" unless text was set.
        if(mEmailChecked || mSoundChecked || mPushChecked || mSmsChecked || mWebhookChecked) {
            notifications = new SelectedNotifications();

            EmailNotification emailNotification = new EmailNotification();
            // Each entry carries its flag whether or not it is checked, so the receiver sees
            // explicit off values.
            emailNotification.setActive(mEmailChecked);
            emailNotification.setInput(mEmail);
            notifications.setEmailNotification(emailNotification);

            SoundNotification soundNotification = new SoundNotification();
            soundNotification.setActive(mSoundChecked);
            notifications.setSoundNotification(soundNotification);

            PushNotification pushNotification = new PushNotification();
            pushNotification.setActive(mPushChecked);
            notifications.setPushNotification(pushNotification);

            SmsNotification smsNotification = new SmsNotification();
            smsNotification.setActive(mSmsChecked);
            smsNotification.setInput(mPhoneNumber);
            notifications.setSmsNotification(smsNotification);

            WebhookNotification webhookNotification = new WebhookNotification();
            webhookNotification.setActive(mWebhookChecked);
            webhookNotification.setInput(mWebhookUrl);
            notifications.setWebhookNotification(webhookNotification);
        }
        return notifications;
    }

    /**
     * Toggles flip only the presenter's flag; the Notification item's active value stays as
     * loaded, and the adapter flips its checkbox itself.
     */
    @Override
    public void toggleSound() {
        mSoundChecked = !mSoundChecked;
    }

    @Override
    public void togglePush() {
        mPushChecked = !mPushChecked;
    }

    @Override
    public void toggleEmail() {
        mEmailChecked = !mEmailChecked;
    }

    @Override
    public void toggleSms() {
        mSmsChecked = !mSmsChecked;
    }

    @Override
    public void toggleWebhook() {
        mWebhookChecked = !mWebhookChecked;
    }

    /**
     * These getters report the presenter's flags, which can differ from the items' active values
     * after toggles.
     */
    @Override
    public boolean isSoundChecked() {
        return mSoundChecked;
    }

    @Override
    public boolean isPushChecked() {
        return mPushChecked;
    }

    @Override
    public boolean isEmailChecked() {
        return mEmailChecked;
    }

    @Override
    public boolean isSmsChecked() {
        return mSmsChecked;
    }

    @Override
    public boolean isWebhookChecked() {
        return mWebhookChecked;
    }

    /**
     * The adapter calls this after each text change with the full text, so it holds the latest
     * entry, which can be an empty string.
     */
    @Override
    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void setWebhookUrl(String webhookUrl) {
        mWebhookUrl = webhookUrl;
    }

    @Override
    public String getWebhookUrl() {
        return mWebhookUrl;
    }

    /**
     * Only stored; nothing changes until updateNotifications runs.
     */
    @Override
    public void setNotifications(EditNotifications notifications) {
        mEditNotifications = notifications;
    }

    @Override
    public void updateNotifications() {
        // Without edit data the call does nothing, leaving flags and items as setData left them.
        if(mEditNotifications != null){
            for(Notification notification: mList) {
                // Each branch first takes the item's current flag and then lets the edit data
                // override it.
                if (notification.getName().equals("sound")) {
                    mSoundChecked = notification.getActive();
                    // A channel missing from the edit data is forced off. One that is present
                    // follows its active flag, "1" meaning on.
                    if(mEditNotifications.getSound() != null) {
                        if(mEditNotifications.getSound().isActive() != null) {
                            // For example, active "1" turns sound on and "0" or any other string
                            // turns it off, while a null flag leaves the item's value.
                            mSoundChecked = mEditNotifications.getSound().isActive().equals("1");
                            notification.setActive(mSoundChecked);
                        }
                    }else{
                        mSoundChecked = false;
                        notification.setActive(false);
                    }
                }

                if (notification.getName().equals("push")) {
                    mPushChecked = notification.getActive();
                    if(mEditNotifications.getPush() != null) {
                        if(mEditNotifications.getPush().isActive() != null) {
                            mPushChecked = mEditNotifications.getPush().isActive().equals("1");
                            notification.setActive(mPushChecked);
                        }
                    }else{
                        mPushChecked = false;
                        notification.setActive(false);
                    }
                }

                if (notification.getName().equals("email")) {
                    mEmailChecked = notification.getActive();
                    if(mEditNotifications.getEmail() != null) {
                        if (mEditNotifications.getEmail().isActive() != null) {
                            mEmailChecked = mEditNotifications.getEmail().isActive().equals("1");
                            notification.setActive(mEmailChecked);
                        }
                        // A non-null input replaces both the stored email and the item's input, so
                        // the text field shows it on the next bind; a null input keeps the earlier
                        // one.
                        if (mEditNotifications.getEmail().getInput() != null) {
                            mEmail = mEditNotifications.getEmail().getInput();
                            notification.setInput(mEmail);
                        }
                    }else{
                        // Email missing from the edit data switches the channel off but keeps its
                        // input text.
                        mEmailChecked = false;
                        notification.setActive(false);
                    }
                }

                if (notification.getName().equals("sms")) {
                    mSmsChecked = notification.getActive();
                    if(mEditNotifications.getSms() != null) {
                        if (mEditNotifications.getSms().isActive() != null) {
                            mSmsChecked = mEditNotifications.getSms().isActive().equals("1");
                            notification.setActive(mSmsChecked);
                        }
                        if (mEditNotifications.getSms().getInput() != null) {
                            mPhoneNumber = mEditNotifications.getSms().getInput();
                            notification.setInput(mPhoneNumber);
                        }
                    }else{
                        // A missing sms entry turns the channel off, and mPhoneNumber keeps its
                        // value.
                        mSmsChecked = false;
                        notification.setActive(false);
                    }
                }

                if (notification.getName().equals("webhook")) {
                    mWebhookChecked = notification.getActive();
                    if(mEditNotifications.getWebhook() != null) {
                        if (mEditNotifications.getWebhook().isActive() != null) {
                            mWebhookChecked = mEditNotifications.getWebhook().isActive().equals("1");
                            notification.setActive(mWebhookChecked);
                        }
                        if (mEditNotifications.getWebhook().getInput() != null) {
                            // Webhook follows the same pattern, and its URL becomes both
                            // mWebhookUrl and the item's input.
                            mWebhookUrl = mEditNotifications.getWebhook().getInput();
                            notification.setInput(mWebhookUrl);
                        }
                    }else{
                        mWebhookChecked = false;
                        notification.setActive(false);
                    }
                }
            }
        }
    }
}
