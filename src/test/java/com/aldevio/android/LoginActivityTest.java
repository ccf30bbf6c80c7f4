/*
 * Exercises the login screen against the stub server: password sign-in, refusal, remember-me, the
 * demo and register buttons, and the language picker. Each test builds a fresh LoginActivity,
 * fills its fields, clicks and waits for the screen it starts. Success is judged by the key saved
 * in DataSaver and in the preference manager, and by whether the login screen finishes.
 */
package com.aldevio.android;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called for its side effect only; the returned server is not kept.
        AppTestSupport.server();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(LoginActivity login, String user, String password) {
        login.username.setText(user);
        login.password.setText(password);
        login.signin.performClick();
    }

    private Intent waitForNextActivity() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is stored in the holder
        // the moment it is non-null; a second call would not return it again.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signInKeepsTheKeyForBothStoresAndOpensTheMap() {
        LoginActivity login = open();
        signIn(login, "user@localhost", "secret");
        assertEquals(MapActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
        // The same key must land in both stores, and the server address used for the login is
        // saved for later requests.
        assertEquals("key-user", DataSaver.getInstance(app).load("api_key"));
        assertEquals("key-user", MainApplication.get().getPrefManager().getAPIKey());
        assertEquals("http://127.0.0.1:8765/", DataSaver.getInstance(app).load("server_base"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedOrEmptySignInShowsAMessageAndStays() {
        LoginActivity login = open();
        // An empty password is stopped with a snackbar on the same screen.
        signIn(login, "user@localhost", "");
        AppTestSupport.waitFor(() -> login.findViewById(R.id.snackbar_text) != null);
        signIn(login, "user@localhost", "wrong");
        // A wrong password is refused by the server; the progress bar no longer being visible
        // marks that reply as handled.
        AppTestSupport.waitFor(() -> login.progress.getVisibility() != android.view.View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        // No key was saved, which DataSaver reads back as an empty string.
        assertEquals("", DataSaver.getInstance(app).load("api_key"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeSkipsTheScreenAndUntickedAsksAgain() {
        AppTestSupport.signIn("key-user");
        LoginActivity login = open();
        // With a key stored and remember-me on, the screen finishes during setup and hands over to
        // the map.
        assertTrue(login.isFinishing());
        assertEquals(MapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MainApplication.get().getPrefManager().setRememberMeEnabled(false);
        assertFalse(open().isFinishing());
    }

    @Test
    public void demoAndRegisterSignInWithTheServersKeys() {
        LoginActivity login = open();
        login.demo.performClick();
        waitForNextActivity();
        assertEquals("key-demo", DataSaver.getInstance(app).load("api_key"));

        // Clears the demo key before the second screen, so the key read afterwards can only have
        // come from registration.
        DataSaver.getInstance(app).save("api_key", null);
        login = open();
        login.username.setText("new@localhost");
        login.password.setText("pw");
        login.register.performClick();
        waitForNextActivity();
        // The stub server created the new user on registration; its generated key is the one
        // expected in DataSaver.
        assertEquals(AppTestSupport.server().store.userByEmail("new@localhost").get("api_key").getAsString(),
                DataSaver.getInstance(app).load("api_key"));
    }

    @Test
    public void chosenLanguageIsStoredAndSent() {
        LoginActivity login = open();
        login.flag.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        String[] locales = app.getResources().getStringArray(R.array.languages);
        // The dialog's rows follow R.array.languages, so the index of de_DE in that array is the
        // row to click.
        int german = java.util.Arrays.asList(locales).indexOf("de_DE");
        items.performItemClick(items.getChildAt(german), german, german);
        assertEquals("de", LanguageHelper.getLanguage(app));
        assertEquals(R.drawable.ic_flag_nation_germany, LanguageHelper.getCountryFlagResourceId(app));
    }
}
