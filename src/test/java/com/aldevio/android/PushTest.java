/*
 * Tests, under Robolectric, how the app handles its Firebase token and incoming push messages,
 * with the stub server's user records as the place where results are checked. The first test
 * follows one token along three paths. Without a key, the instance-ID service only stores the
 * token and marks it pending. After sign-in, opening the map sends the pending token and clears
 * the mark. With a key already set, the service sends the token by itself. The second test
 * delivers two message events to an open map and expects the notification count and badge to read
 * 2.
 */
package com.aldevio.android;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aldevio.android.utils.FirebaseInstanceIDService;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyFirebaseMessagingService;
import com.aldevio.android.utils.MyPreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    /**
     * Rule whose open() builds the MapActivity used here and hands back its ActivityController.
     */
    @org.junit.Rule
    public final AppTestSupport.Maps maps = new AppTestSupport.Maps();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads fcm_token from the stub store's user with this key. It yields null when the record has
     * no such field, so the waits call token.equals(...) on the known token rather than on this
     * result.
     */
    private String serverToken(String key) {
        com.google.gson.JsonElement token = AppTestSupport.server().store.userByKey(key).get("fcm_token");
        return token == null ? null : token.getAsString();
    }

    @Test
    public void theNewTokenGoesToTheServerWithTheKeyAndWaitsWhenThereIsNone() {
        MyPreferenceManager prefs = MainApplication.get().getPrefManager();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Getting the token is expected to start a service with INSTANCE_ID_EVENT. That recorded
        // intent is reused to run FirebaseInstanceIDService by hand.
        Intent event = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseInstanceId.INSTANCE_ID_EVENT, event.getAction());

        // No key yet: the token is only kept, and marked pending.
        Robolectric.buildService(FirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        assertEquals(token, prefs.getFCMToken());
        assertTrue(prefs.getIsFCMTokenRefreshed());

        // Signed in, the map sends the pending token with the key.
        AppTestSupport.signIn("key-demo");
        maps.open();
        // Both halves must hold: the server has the token under key-demo, and the pending mark is
        // cleared.
        AppTestSupport.waitFor(() -> token.equals(serverToken("key-demo")) && !prefs.getIsFCMTokenRefreshed());

        // With a key, the service sends the token itself.
        AppTestSupport.signIn("key-user");
        // Same event and service as before, with a new start id. Only the signed-in key has
        // changed, so the token now goes straight to key-user.
        Robolectric.buildService(FirebaseInstanceIDService.class, event).create().startCommand(0, 2);
        AppTestSupport.waitFor(() -> token.equals(serverToken("key-user")));
    }

    @Test
    public void aPushMessageRaisesTheBadge() {
        AppTestSupport.signIn("key-user");
        ActivityController<MapActivity> controller = maps.open();
        MapActivity map = controller.get();
        // The badge is checked only once AllEventsFragment is attached, so its hidden state is the
        // starting point.
        AppTestSupport.waitFor(() -> map.getSupportFragmentManager().findFragmentByTag(
                com.aldevio.android.fragments.AllEventsFragment.TAG) != null);
        assertFalse(map.badge.getVisibility() == View.VISIBLE);

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Overspeed");
        // Two separate service instances each handle the same message. The count reaching 2 shows
        // that every delivery adds one.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        AppTestSupport.waitFor(() -> map.badge.getVisibility() == View.VISIBLE);
        // The count lives in the preference manager, and the badge text has to match it.
        assertEquals(2, MainApplication.get().getPrefManager().getKeyNotificationsCount());
        assertEquals("2", map.badge.getText().toString());
    }
}
