/*
 * Defines the notifications page in three parts: the fragment's view, the callbacks the list
 * adapter raises on it, and the presenter. Each channel (sound, push, email, sms and webhook) has
 * a toggle and a checked query. The three channels that take text also have a setter and getter
 * for it. getSelectedNotifications gathers the result for saving.
 */
package com.aldevio.android.tools.alert_data.notifications;

import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditNotifications;
import com.aldevio.android.tools.alert_data.notifications.model.SelectedNotifications;

import java.util.ArrayList;

public interface NotificationsContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void onLoadingStarted();

        void onLoadingFinished();

        void setData(ArrayList<Notification> list);

        SelectedNotifications getSelectedNotifications();

        Presenter getPresenter();

        void updateUi();
    }

    /** What the notifications list tells its fragment. */
    interface AdapterView {
        void onSoundToggled();

        void onPushToggled();

        void onEmailToggled();

        void onSmsToggled();

        void onWebhookToggled();

        /**
         * One text callback per channel that takes input; sound and push have none.
         */
        void onEmailEntered(String email);

        void onPhoneNumberEntered(String phoneNumber);

        void onWebhookUrlEntered(String webhookUrl);
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void setData(ArrayList<Notification> list);

        ArrayList<Notification> getNotifications();

        SelectedNotifications getSelectedNotifications();

        void toggleSound();

        void togglePush();

        void toggleEmail();

        void toggleSms();

        void toggleWebhook();

        boolean isSoundChecked();

        boolean isPushChecked();

        boolean isEmailChecked();

        boolean isSmsChecked();

        boolean isWebhookChecked();

        void setEmail(String email);

        String getEmail();

        void setPhoneNumber(String phoneNumber);

        String getPhoneNumber();

        void setWebhookUrl(String webhookUrl);

        String getWebhookUrl();

        /**
         * Receives an existing alert's channels in their edit_alert form, unlike the add_alert
         * Notification list that setData takes.
         */
        void setNotifications(EditNotifications notifications);

        void updateNotifications();
    }
}
