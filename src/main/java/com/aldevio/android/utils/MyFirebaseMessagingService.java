package com.aldevio.android.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push message the server sends for a new event: the unread count goes up and the map
 * is told to redraw its badge and reload its events list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        MyPreferenceManager prefs = MainApplication.get().getPrefManager();
        prefs.setKeyNotificationsCount(prefs.getKeyNotificationsCount() + 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MyPreferenceManager.NOTIFICATION_BADGE));
    }
}
