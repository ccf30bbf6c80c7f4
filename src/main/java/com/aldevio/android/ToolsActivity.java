/*
 * Builds the tools menu through SetupActivity.showMenu, then replaces the list's click listener
 * with a wrapper. The wrapper sends the Alerts row to chooseAlert and every other row to the
 * listener showMenu installed. chooseAlert fetches the user's alerts and shows them in a dialog.
 * The dialog's first entry opens AlertsNavigationActivity for a new alert, and every later entry
 * opens it with that saved alert's id.
 */
package com.aldevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.android.api.API;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.tools.alert_data.AlertsNavigationActivity;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tools menu: a list of the tool screens. Alerts first offers a new alert or one of the saved ones.
 */
public class ToolsActivity extends BaseActivity {
    /**
     * This is the position of R.string.alerts in the titles array below. It has to change if the
     * menu order changes, or the wrong row would open the chooser.
     */
    private static final int ALERTS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetupActivity.showMenu(this, new int[]{R.string.gprs_command, R.string.sms_command, R.string.geofences, R.string.alerts,
                        R.string.show_point, R.string.add_poi, R.string.reports},
                new Class[]{GpsSendActivity.class, SmsSendActivity.class, GeofencingActivity.class, AlertsNavigationActivity.class, ShowPointActivity.class,
                        AddPOIMarkerActivity.class, InputReportActivity.class});
        ListView list = findViewById(R.id.list);
        // The listener showMenu set is kept, so other rows still open the class at their own
        // index.
        AdapterView.OnItemClickListener open = list.getOnItemClickListener();
        // Replacing the listener means the Alerts row never goes straight to
        // AlertsNavigationActivity, even though that class sits at index 3 of the screens array.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == ALERTS) {
                chooseAlert();
            } else {
                open.onItemClick(parent, view, position, id);
            }
        });
    }

    /** Lists "New alert" and the user's saved alerts; a saved one opens the wizard in edit mode. */
    private void chooseAlert() {
        // Sends the API key stored under "api_key" with the current language. The answer arrives
        // later on the main thread through the callback executor that API.get installs, so the
        // callbacks below may touch views.
        API.getAlertsApi(this).getAlerts((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<ArrayList<EditAlertDataResult.AlertItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<EditAlertDataResult.AlertItem>> call, Response<ArrayList<EditAlertDataResult.AlertItem>> response) {
                        // A non-2xx status or a missing body shows a generic error snackbar and no
                        // dialog.
                        if (!response.isSuccessful() || response.body() == null) {
                            showSnackbar(getString(R.string.errorHappened), findViewById(R.id.list));
                            return;
                        }
                        ArrayList<EditAlertDataResult.AlertItem> alerts = response.body();
                        // There is one extra slot for the new-alert entry at index 0, so alert i
                        // sits at names[i + 1]. With two saved alerts the array has three entries.
                        String[] names = new String[alerts.size() + 1];
                        names[0] = getString(R.string.new_alert);
                        for (int i = 0; i < alerts.size(); i++) {
                            names[i + 1] = alerts.get(i).getName();
                        }
                        new AlertDialog.Builder(ToolsActivity.this).setTitle(R.string.alerts).setItems(names, (dialog, which) -> {
                            Intent intent = new Intent(ToolsActivity.this, AlertsNavigationActivity.class);
                            // which 0 is the new alert and adds no id. which 2 maps back to
                            // alerts.get(1), whose id goes out as EXTRA_ALERT_ID.
                            if (which > 0) {
                                intent.putExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, alerts.get(which - 1).getId());
                            }
                            startActivity(intent);
                        }).show();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<EditAlertDataResult.AlertItem>> call, Throwable t) {
                        // Retrofit calls this instead of onResponse when the request could not be
                        // made or its answer could not be processed.
                        showSnackbar(getString(R.string.check_network_connection), findViewById(R.id.list));
                    }
                });
    }
}
