/*
 * Shows one device's details. The device id comes from the intent, and the whole device list is
 * fetched and searched group by group for that id. A match is turned into a GetMyAccountDataResult
 * built in memory, filled through the group() and row() helpers. It always has a general group,
 * followed by sensor and service groups when the device has any. The model is shown through a
 * MyAccountAdapter with the first group opened.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.MyAccountAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.api.responses.GetMyAccountDataResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.Device;
import com.aldevio.android.models.Sensor;
import com.aldevio.android.models.Service;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A device's information in titled groups of rows, its name as the title.
 */
public class ObjectInfoActivity extends BaseActivity {
    /**
     * Intent key for the device's int id.
     */
    public static final String EXTRA_DEVICE_ID = "device_id";

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.expandable_list)
    ExpandableListView expandable_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_info);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        // Is -1 when the extra is absent; if no device matches, show() never runs and the list
        // stays empty with no message.
        int id = getIntent().getIntExtra(EXTRA_DEVICE_ID, -1);
        API.get(this).getDevices((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            for (GetDevicesItem group : response.body()) {
                                for (Device device : group.items) {
                                    // show() runs for every match, so with a repeated id the last
                                    // one found is what stays on screen, because each call sets a
                                    // new adapter and title.
                                    if (device.id == id) {
                                        show(device);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(ObjectInfoActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                        Toast.makeText(ObjectInfoActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(Device device) {
        actionbar_title.setText(device.name);
        // Only the items list is filled; the model is built here only to feed the adapter.
        GetMyAccountDataResult info = new GetMyAccountDataResult();
        info.items = new ArrayList<>();
        GetMyAccountDataResult.Group general = group(info, getString(R.string.object_info));
        row(general, getString(R.string.status), device.online);
        row(general, getString(R.string.time), device.time);
        // The speed is followed by a space and its unit, and the position reads as lat, a comma
        // and a space, then lng.
        row(general, getString(R.string.speed), device.speed + " " + device.distance_unit_hour);
        row(general, getString(R.string.position), device.lat + ", " + device.lng);
        // The empty argument fills the string's format placeholder, so the label can be used on
        // its own.
        row(general, getString(R.string.stop_duration, ""), device.stop_duration);
        if (device.driver_data != null) {
            row(general, getString(R.string.driver_placeholder, ""), device.driver_data.name);
        }
        // Sensor and service groups are made only when their lists are present and not empty, so
        // the general group is the only one sure to exist, always at index 0.
        if (device.sensors != null && !device.sensors.isEmpty()) {
            GetMyAccountDataResult.Group sensors = group(info, getString(R.string.sensors));
            for (Sensor sensor : device.sensors) {
                row(sensors, sensor.name, sensor.value);
            }
        }
        if (device.services != null && !device.services.isEmpty()) {
            GetMyAccountDataResult.Group services = group(info, getString(R.string.services));
            for (Service service : device.services) {
                row(services, service.name, service.value);
            }
        }
        MyAccountAdapter adapter = new MyAccountAdapter(this, info);
        expandable_list.setAdapter(adapter);
        Utils.setGroupClickListenerToNotify(expandable_list, adapter);
        // Opens the general group, which is at index 0 because it is created first.
        expandable_list.expandGroup(0);
    }

    /**
     * Appends the new group to info.items, so groups appear in the order they are made; the
     * returned group then takes rows through row().
     */
    private static GetMyAccountDataResult.Group group(GetMyAccountDataResult info, String title) {
        GetMyAccountDataResult.Group group = new GetMyAccountDataResult.Group();
        group.title = title;
        group.data = new ArrayList<>();
        info.items.add(group);
        return group;
    }

    /**
     * Adds a name-value row at the end of the group, so rows show in call order.
     */
    private static void row(GetMyAccountDataResult.Group group, String name, String value) {
        GetMyAccountDataResult.Row row = new GetMyAccountDataResult.Row();
        row.name = name;
        row.value = value;
        group.data.add(row);
    }
}
