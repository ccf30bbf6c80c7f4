/*
 * Decides on start whether to show the sign-in form at all: with remember-me on and a non-empty
 * stored key, it goes straight to the map. Otherwise sign in, register and demo each save the
 * chosen server and send one request through call(). On success, call() stores the returned key as
 * "api_key", saves the remember-me tick and opens the map. The flag opens a language list, whose
 * choice is passed to the application before the screen is rebuilt.
 */
package com.aldevio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.LoginResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.custom.SameSelectionSpinner;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen: signs in (or registers, or opens the demo account) on the chosen server, keeps
 * the API key and the server's address, and opens the map.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.imageView_background)
    ImageView ivBackground;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.sameSelectionSpinner_type)
    SameSelectionSpinner serversSpinner;
    @BindView(R.id.signin)
    Button signin;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.rememberMeCheckBox)
    CheckBox rememberMeCheckBox;
    @BindView(R.id.supportButton)
    TextView support;
    @BindView(R.id.demoButton)
    TextView demo;
    @BindView(R.id.textView_manual)
    TextView manual;
    @BindView(R.id.flag_clickzone)
    TextView flagClickzone;
    @BindView(R.id.flag)
    ImageView flag;
    @BindView(R.id.am_progressBar)
    ProgressBar progress;
    @BindView(R.id.main_login_layout)
    ConstraintLayout mainLayout;
    @BindView(R.id.textView_powered_by)
    TextView poweredBy;
    @BindView(R.id.textView_aldevio)
    TextView aldevio;

    /**
     * Read from the application-wide instance when the activity object is built, before onCreate
     * runs.
     */
    private final MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the form when remember-me is on and the stored key is not empty; the return keeps
        // the layout from being set up for a screen that is already finishing.
        if (prefs.isRememberMeEnabled() && !"".equals(DataSaver.getInstance(this).load("api_key"))) {
            openMap();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The selected entry of R.array.servers is itself what keepServer() stores.
        serversSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.servers)));
        rememberMeCheckBox.setChecked(prefs.isRememberMeEnabled());
        int flagId = LanguageHelper.getCountryFlagResourceId(this);
        // On -1 the flag view keeps the image set by the layout.
        if (flagId != -1) {
            flag.setImageResource(flagId);
        }

        signin.setOnClickListener(v -> {
            if (credentialsEntered()) {
                // credentialsEntered() runs before API.get(this) is reached, so the server is
                // saved first; the user name is trimmed, and the password is sent as typed.
                call(API.get(this).login(username.getText().toString().trim(), password.getText().toString(), LanguageHelper.getLanguage(this)));
            }
        });
        register.setOnClickListener(v -> {
            if (credentialsEntered()) {
                call(API.get(this).register(username.getText().toString().trim(), password.getText().toString(), LanguageHelper.getLanguage(this)));
            }
        });
        demo.setOnClickListener(v -> {
            // The demo needs no user name or password, but it still saves the chosen server before
            // the request.
            keepServer();
            call(API.get(this).demo(LanguageHelper.getLanguage(this)));
        });
        manual.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.manual_url)))));
        support.setOnClickListener(v -> {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.support_email), null));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
        });
        View.OnClickListener chooseLanguage = v -> {
            String[] locales = getResources().getStringArray(R.array.languages);
            new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.language_names), (dialog, which) -> {
                // Appending "_-" ensures a second part when the locale has no country: "en"
                // becomes "en_-" and splits to ["en", "-"], while "pt_BR" splits to ["pt", "BR",
                // "-"], and only the first two parts are used.
                String[] parts = (locales[which] + "_-").split("_");
                MainApplication.get().onLanguageChanged(this, parts[0], parts[1]);
                // Rebuilds the activity so its layout is loaded again after the language change.
                recreate();
            }).show();
        };
        flag.setOnClickListener(chooseLanguage);
        flagClickzone.setOnClickListener(chooseLanguage);
    }

    /**
     * Shows a message and keeps the screen when the user name or the password is empty; otherwise
     * keeps the chosen server for the call.
     */
    private boolean credentialsEntered() {
        // Only the user name is trimmed for the empty check, so a password made of spaces counts
        // as entered.
        if (username.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            showSnackbar(getString(R.string.error_not_all_fields_entered), mainLayout);
            return false;
        }
        // The server is kept only when the form is complete.
        keepServer();
        return true;
    }

    private void keepServer() {
        DataSaver.getInstance(this).save("server_base", serversSpinner.getSelectedItem());
    }

    private void call(Call<LoginResult> call) {
        progress.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                progress.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // user_api_hash becomes the "api_key" that the other screens read for their
                    // calls.
                    DataSaver.getInstance(LoginActivity.this).save("api_key", response.body().user_api_hash);
                    // The tick is saved only after a successful login, so changing it without
                    // signing in leaves the stored setting as it was.
                    prefs.setRememberMeEnabled(rememberMeCheckBox.isChecked());
                    openMap();
                } else {
                    // A 401 status shows the login failure text; any other status, or an empty
                    // body, shows the general error.
                    showSnackbar(getString(response.code() == 401 ? R.string.login_failed : R.string.errorHappened), mainLayout);
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                progress.setVisibility(View.GONE);
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
            }
        });
    }

    private void openMap() {
        startActivity(new Intent(this, MapActivity.class));
        // Finishing removes this screen, so going back from the map does not return to the form.
        finish();
    }
}
