package com.aldevio.android;

import android.os.Bundle;

import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.tools.alert_data.AlertsNavigationActivity;

/**
 * The tools menu: a list of the tool screens.
 */
public class ToolsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetupActivity.showMenu(this, new int[]{R.string.gprs_command, R.string.sms_command, R.string.geofences, R.string.alerts,
                        R.string.show_point, R.string.add_poi, R.string.reports},
                new Class[]{GpsSendActivity.class, SmsSendActivity.class, GeofencingActivity.class, AlertsNavigationActivity.class, ShowPointActivity.class,
                        AddPOIMarkerActivity.class, InputReportActivity.class});
    }
}
