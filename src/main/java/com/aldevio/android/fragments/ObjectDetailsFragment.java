/*
 * Shows the details of one tracked device, the one whose ID is stored in preferences.
 * onViewCreated reads that ID, fills the static labels and calls populateData. populateData
 * fetches every device group from the API, flattens the groups into one list and finds the
 * matching device. It then fills the text views, tints the online-status icon, resolves a street
 * address on a background thread, and binds the sensor and service lists through inline adapters
 * that turn sensor types into icon-font glyphs. Every network and geocoder callback checks
 * isVisible before it touches a view, and setDeviceStopTime refreshes only the stop-duration text.
 */
package com.aldevio.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.aldevio.android.R;
import com.aldevio.android.adapters.AwesomeAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.DeviceStopTimeResult;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.api.responses.SendCommandData;
import com.aldevio.android.models.Device;
import com.aldevio.android.models.SendCommandCommand;
import com.aldevio.android.models.Sensor;
import com.aldevio.android.models.Service;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.FontManager;
import com.aldevio.android.utils.IconColorHelper;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.ListViewForEmbeddingInScrollView;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields marked with BindView stay null until onCreateView binds them with ButterKnife, so
 * anything that writes to them has to run after that. The asynchronous callbacks below check
 * isVisible first for the same reason.
 */
public class ObjectDetailsFragment extends Fragment {
    /**
     * Built per instance from the runtime class name and used as the tag for every log call in the
     * fragment, including those inside the adapters and callbacks.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.address_label)
    TextView addressLabel;
    @BindView(R.id.time_label)
    TextView timeLabel;
    @BindView(R.id.stop_duration_label)
    TextView stopDurationLabel;
    @BindView(R.id.sensors_grid)
    ListViewForEmbeddingInScrollView sensorsList;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.stop_duration)
    TextView stopDuration;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.driver_label)
    TextView driverLabel;

    @BindView(R.id.driver)
    TextView driver;

    ArrayAdapter<SendCommandCommand> typesAdapter;
    SendCommandCommand gprs_selectedCommand;
    SendCommandData data;

    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.content_layout)
    ScrollView contentLayout;

    /**
     * The selected device's ID. onViewCreated copies it from preferences before populateData runs,
     * and the response callback matches the downloaded devices against it.
     */
    private int id;

    @BindView(R.id.onlineStatusIcon)
    View cvOnlineStatusIcon;

    @BindView(R.id.onlineStatusText)
    TextView tvOnlineStatusText;

    @BindView(R.id.listViewForEmbeddingInScrollView_services)
    ListViewForEmbeddingInScrollView lvfeisvServices;

    @BindView(R.id.linearLayout_services_container)
    LinearLayout llServicesContainer;

    /**
     * onDetach stops this queue only when it is non-null.
     */
    RequestQueue queue;

    /**
     * This initializer runs when the fragment object is constructed, so MainApplication.get() must
     * already return the application at that point.
     */
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();


    private boolean isFullOdometerShowing = false;


    /**
     * Does nothing unless the fragment is visible. In that case no request is made and the loading
     * layout stays on screen, because only a successful response with a body hides it.
     */
    @DebugLog
    void populateData() {
        Log.d(TAG, "populateData: ");
        if (isVisible()) {
            // The API key is read from DataSaver and cast to String, and the language code comes
            // from LanguageHelper. Both are passed to the device-list endpoint.
            Call<ArrayList<GetDevicesItem>> call = API.get(getContext())
                    .getDevices((String) DataSaver.getInstance(getContext()).load("api_key"), LanguageHelper.getLanguage(getActivity()));

            // enqueue does not block. Retrofit on Android delivers onResponse and onFailure on the
            // main thread, which is why the callback can write to views directly.
            call.enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                @Override
                public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                    Log.d(TAG, "onResponse: ");
                    // Visibility is checked again because the fragment may have been hidden or its
                    // view destroyed while the request was in flight. Skipping this check would
                    // risk writing to views that no longer belong to a shown screen.
                    if (isVisible()) {
                        if (response.isSuccessful()) {
                            final ArrayList<GetDevicesItem> result = response.body();
                            if (result != null) {
                                // The response is a list of groups, and each group holds its own
                                // devices. For example, groups holding 3 and 2 devices become one
                                // list of 5 for the ID search below.
                                ArrayList<Device> allDevices = new ArrayList<>();
                                for (GetDevicesItem item : result) {
                                    allDevices.addAll(item.items);
                                }

                                // When the fragment is not added or the device is not found, no
                                // device data is written. The loading layout is still swapped for
                                // the content further down, so the user then sees only the labels.
                                if (isAdded()) {
                                    Device myDevice = findDeviceById(id, allDevices);
                                    if (myDevice != null) {
                                        // A null or empty stop_duration is shown as "0h" instead
                                        // of leaving the field blank.
                                        if (myDevice.stop_duration != null && !myDevice.stop_duration.equals("")) {
                                            stopDuration.setText(myDevice.stop_duration);
                                        } else {
                                            stopDuration.setText("0h");
                                        }
                                        deviceName.setText(myDevice.name);

                                        // The status dot is tinted by putting a colour filter on
                                        // its background drawable. SRC_IN keeps the drawable's
                                        // shape and replaces its colour.
                                        Drawable backgroundDrawable = cvOnlineStatusIcon.getBackground();
                                        int colorCode;
                                        // When the device carries an icon_colors mapping, the
                                        // helper is given that mapping first and the colour is
                                        // then picked from the online status. Otherwise the colour
                                        // comes from the single icon_color value.
                                        if (myDevice.icon_colors != null) {
                                            IconColorHelper.mapIconColorByActiveState(getContext(), myDevice.icon_colors);
                                            colorCode = IconColorHelper.getColorCodeByOnlineStatus(getContext(), myDevice.online);
                                        } else {
                                            colorCode = IconColorHelper.getColorCode(getContext(), myDevice.icon_color);
                                        }
                                        // A result of -1 is treated as no colour resolved, and red
                                        // is used instead.
                                        if (colorCode == -1) {
                                            colorCode = ContextCompat.getColor(getContext(), R.color.red);
                                        }
                                        backgroundDrawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
                                        tvOnlineStatusText.setText(myDevice.online);

                                        double lat = myDevice.lat;
                                        double lng = myDevice.lng;
                                        // The address is filled in asynchronously by setAddress,
                                        // so it can appear after the rest of the content is
                                        // already shown.
                                        setAddress(lat, lng);
                                        time.setText(myDevice.time);
                                        // The driver view is only overwritten when a name is
                                        // present. Otherwise it keeps whatever text the layout
                                        // gave it.
                                        if(myDevice.driver_data.name != null){
                                            driver.setText(myDevice.driver_data.name);
                                        }

                                        // Row adapter for the sensors. getView reuses convertView
                                        // when one is supplied, so every row is first reset to the
                                        // defaults below. Without that reset, a recycled row would
                                        // keep the icon and text of the sensor it showed before.
                                        AwesomeAdapter<Sensor> sensorsAdapter = new AwesomeAdapter<Sensor>(getContext()) {
                                            @NonNull
                                            @Override
                                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                                if (convertView == null) {
                                                    convertView = getLayoutInflater().inflate(R.layout.item_object_details_fragment_sensors, parent, false);
                                                }

                                                Sensor item = getItem(position);

                                                TextView tvImage = convertView.findViewById(R.id.textView_sensor_icon);
                                                TextView tvTitle = convertView.findViewById(R.id.sensor_label);
                                                TextView tvValue = convertView.findViewById(R.id.sensor_value);

                                                //default
                                                String iconName = getString(R.string.icon_moon_signal);
                                                // The glyph strings from R.string.icon_moon_* only
                                                // render as icons in this font, so the typeface is
                                                // set on every row, including recycled ones.
                                                tvImage.setTypeface(FontManager.getTypeface(getContext(), "icomoon.ttf"));
                                                tvImage.setText(iconName);
                                                // The "-" placeholders stay in place when the item,
                                                // its type, its name or its value is null.
                                                tvTitle.setText(Html.fromHtml("-"));
                                                tvValue.setText(Html.fromHtml("-"));

                                                if (item != null) {
                                                    if (item.type != null) {
                                                        // Picks a glyph by sensor type. "none" and any type
                                                        // not listed get the signal icon, and some types
                                                        // share a glyph, for example both fuel_tank cases
                                                        // and the two ignition-related cases.
                                                        switch (item.type) {
                                                            case "speed":
                                                                iconName = getString(R.string.icon_moon_speed);
                                                                break;
                                                            case "battery":
                                                                // scale_value picks one of six battery levels: 3
                                                                // gives icon_moon_battery_3, and any other non-null
                                                                // value, such as 7, gives the plain battery icon.
                                                                // When scale_value is null, iconName keeps the
                                                                // signal icon it was initialised with.
                                                                if (item.scale_value != null) {
                                                                    switch (item.scale_value) {
                                                                        case 0:
                                                                            iconName = getString(R.string.icon_moon_battery_0);
                                                                            break;
                                                                        case 1:
                                                                            iconName = getString(R.string.icon_moon_battery_1);
                                                                            break;
                                                                        case 2:
                                                                            iconName = getString(R.string.icon_moon_battery_2);
                                                                            break;
                                                                        case 3:
                                                                            iconName = getString(R.string.icon_moon_battery_3);
                                                                            break;
                                                                        case 4:
                                                                            iconName = getString(R.string.icon_moon_battery_4);
                                                                            break;
                                                                        case 5:
                                                                            iconName = getString(R.string.icon_moon_battery_5);
                                                                            break;
                                                                        default:
                                                                            iconName = getString(R.string.icon_moon_battery);
                                                                            break;
                                                                    }
                                                                } else {
                                                                    Log.d(TAG, "getView: item.scale_value == null");
                                                                }
                                                                break;
                                                            case "engine_hours":
                                                                iconName = getString(R.string.icon_moon_engine_hours);
                                                                break;
                                                            case "engine":
                                                                iconName = getString(R.string.icon_moon_engine);
                                                                break;
                                                            case "acc":
                                                                iconName = getString(R.string.icon_moon_ignition);
                                                                break;
                                                            case "door":
                                                                iconName = getString(R.string.icon_moon_doors);
                                                                break;
                                                            case "fuel_tank":
                                                                iconName = getString(R.string.icon_moon_fuel);
                                                                break;
                                                            case "fuel_tank_calibration":
                                                                iconName = getString(R.string.icon_moon_fuel);
                                                                break;
                                                            case "gsm":
                                                                if (item.scale_value != null) {
                                                                    // Same mapping for GSM strength, except that values
                                                                    // outside 0 to 5 fall back to the full-strength
                                                                    // gsm_5 glyph rather than a generic one. A null
                                                                    // scale_value again leaves the signal icon.
                                                                    switch (item.scale_value) {
                                                                        case 0:
                                                                            iconName = getString(R.string.icon_moon_gsm_0);
                                                                            break;
                                                                        case 1:
                                                                            iconName = getString(R.string.icon_moon_gsm_1);
                                                                            break;
                                                                        case 2:
                                                                            iconName = getString(R.string.icon_moon_gsm_2);
                                                                            break;
                                                                        case 3:
                                                                            iconName = getString(R.string.icon_moon_gsm_3);
                                                                            break;
                                                                        case 4:
                                                                            iconName = getString(R.string.icon_moon_gsm_4);
                                                                            break;
                                                                        case 5:
                                                                            iconName = getString(R.string.icon_moon_gsm_5);
                                                                            break;
                                                                        default:
                                                                            iconName = getString(R.string.icon_moon_gsm_5);
                                                                            break;
                                                                    }
                                                                } else {
                                                                    Log.d(TAG, "getView: item.scale_value == null");
                                                                }
                                                                break;
                                                            case "harsh_aAcceleration":
                                                                iconName = getString(R.string.icon_moon_speed);
                                                                break;
                                                            case "harsh_breaking":
                                                                iconName = getString(R.string.icon_moon_rpm);
                                                                break;
                                                            case "ignition":
                                                                iconName = getString(R.string.icon_moon_ignition);
                                                                break;
                                                            case "odometer":
                                                                iconName = getString(R.string.icon_moon_odometer);
                                                                break;
                                                            case "satellites":
                                                                iconName = getString(R.string.icon_moon_signal);
                                                                break;
                                                            case "seatbelt":
                                                                iconName = getString(R.string.icon_moon_seatbelt);
                                                                break;
                                                            case "tachometer":
                                                                iconName = getString(R.string.icon_moon_tachometer);
                                                                break;
                                                            case "temperature":
                                                                iconName = getString(R.string.icon_moon_temperature);
                                                                break;
                                                            case "numerical":
                                                                iconName = getString(R.string.icon_moon_odometer);
                                                                break;
                                                            case "textual":
                                                                iconName = getString(R.string.icon_moon_textual);
                                                                break;
                                                            case "none":
                                                            default:
                                                                iconName = getString(R.string.icon_moon_signal);
                                                                break;
                                                        }
                                                        // Only reached when the type is non-null, so a row
                                                        // with a null type keeps the default glyph set
                                                        // before the checks.
                                                        tvImage.setText(iconName);
                                                        if (item.name != null) {
                                                            // Names and values go through Html.fromHtml, so any
                                                            // markup in the server strings is rendered rather
                                                            // than shown as text.
                                                            tvTitle.setText(Html.fromHtml(item.name));
                                                        }
                                                        if (item.value != null) {
                                                            tvValue.setText(Html.fromHtml(item.value));
                                                        }
                                                    } else {
                                                        Log.d(TAG, "getView: item.type == null");
                                                    }
                                                } else {
                                                    Log.d(TAG, "getView: item == null");
                                                }
                                                return convertView;
                                            }
                                        };
                                        // A speed of -1 is skipped. For any other speed, an extra
                                        // sensor entry is built with the "speed" key, the
                                        // localised speed label and the value formatted through
                                        // value_speed_placeholder. It is added to the device's own
                                        // sensors collection before that collection is handed to
                                        // the adapter.
                                        if (myDevice.speed != -1) {
                                            Sensor sensor = new Sensor(-1, "speed", getString(R.string.speed), getString(R.string.value_speed_placeholder, String.valueOf(myDevice.speed)), null);
                                            myDevice.sensors.add(sensor);
                                        } else {
                                            Log.d(TAG, "onResponse: myDevice.speed == null");
                                        }
                                        // The adapter gets its data before it is attached to the
                                        // list, so the first layout pass already has the rows.
                                        sensorsAdapter.setArray(myDevice.sensors);
                                        sensorsList.setAdapter(sensorsAdapter);

                                        // Row adapter for the service entries. It uses the same
                                        // reset-then-fill pattern as the sensor adapter, so
                                        // recycled rows never show stale names or values.
                                        AwesomeAdapter<Service> servicesAdapter = new AwesomeAdapter<Service>(getContext()) {
                                            @Override
                                            @NonNull
                                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                                if (convertView == null) {
                                                    convertView = getLayoutInflater().inflate(R.layout.item_object_details_fragment_services, parent, false);
                                                }

                                                Service item = getItem(position);

                                                TextView tvServiceName = convertView.findViewById(R.id.textView_service_name);
                                                TextView tvServiceValue = convertView.findViewById(R.id.textView_service_value);

                                                //defaults
                                                tvServiceName.setText("-");
                                                tvServiceValue.setText("-");

                                                if (item != null) {
                                                    if (item.name != null) {
                                                        tvServiceName.setText(Html.fromHtml(item.name));
                                                    } else {
                                                        Log.d(TAG, "getView: item.name == null");
                                                    }
                                                    if (item.value != null) {
                                                        tvServiceValue.setText(Html.fromHtml(item.value));
                                                    } else {
                                                        Log.d(TAG, "getView: item.value == null");
                                                    }
                                                } else {
                                                    Log.d(TAG, "getView: item == null");
                                                }
                                                return convertView;
                                            }
                                        };
                                        // When services is null or empty, the whole services
                                        // container is set to GONE, so its header is hidden as
                                        // well as the list.
                                        if (myDevice.services != null && myDevice.services.size() > 0) {
                                            servicesAdapter.setArray(myDevice.services);
                                            lvfeisvServices.setAdapter(servicesAdapter);
                                        } else {
                                            llServicesContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: myDevice == null");
                                    }
                                }

                                // Runs whenever the body is non-null, whether or not a device
                                // matched, so the loading layout is never left up after a
                                // successful response.
                                loadingLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A null body shows an error toast and leaves the loading layout
                                // visible.
                                Log.e(TAG, "onResponse: result=null");
                                Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-2xx response logs its status code and error body and shows the
                            // same error toast. The loading layout stays up here too, so a later
                            // call to populateData is the only way out of the loading state.
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }

                // Called for transport failures such as no connectivity. The toast is shown only
                // while the fragment is still visible.
                @Override
                public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                    if (isVisible()) {
                        Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }
            });
        }
    }


    @DebugLog
    private void setAddress(double lat, double lng) {
        if (isVisible()) {
            // The geocoder call blocks until it returns, so it runs off the main thread, and the
            // view is only written while the fragment is still visible.
            Context context = getContext().getApplicationContext();
            // The field is copied into a local before the thread starts, so the background code
            // uses the view that was bound when the lookup began.
            TextView addressView = address;
            // A new thread is started for each call and is never cancelled. Its result is simply
            // dropped if the fragment is no longer visible when it arrives.
            new Thread(() -> {
                String text = getAddress(context, lat, lng);
                // post queues the update on the view's UI thread, which is the only thread allowed
                // to change a TextView.
                addressView.post(() -> {
                    if (isVisible()) addressView.setText(text);
                });
            }).start();
        }
    }

    /**
     * Blocking reverse geocode that asks for at most one result and returns that result's first
     * address line. It returns an empty string when the geocoder finds nothing, and a fixed
     * English message when the lookup throws IOException, so callers get a non-null string
     * whenever this method returns.
     */
    public static String getAddress(Context ctx, double lat, double lng) {
        String fullAdd = "";
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            // An empty result list leaves fullAdd empty, so the address view is cleared rather
            // than showing an error.
            if (addresses.isEmpty()) {
                Log.i("ObjectDetailsFragment", "Empty addresses");
            } else {
                fullAdd = geocoder.getFromLocation(lat, lng, 1).get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // This message becomes the address text shown to the user, in place of a street
            // address.
            fullAdd = "No network or phone off";
        }

        return fullAdd;
    }

    @Nullable
    @Override
    @DebugLog
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.object_details_fragment_layout, container, false);

        // Binding must happen here, before onViewCreated and populateData touch any annotated
        // field.
        ButterKnife.bind(this, view);

        return view;
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    @DebugLog
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The ID is read every time the view is created, so a recreated view shows whichever
        // device is selected at that moment.
        id = prefs.getSelectedDeviceID();

        // Each label string is formatted with ":" as its argument. The SuppressLint annotation on
        // this method silences lint's format-string check for these calls.
        final String textAddress = getString(R.string.address_placeholder, ":");
        addressLabel.setText(textAddress);

        final String textTime = getString(R.string.time_placeholder, ":");
        timeLabel.setText(textTime);

        final String textStopDuration = getString(R.string.stop_duration, ":");
        stopDurationLabel.setText(textStopDuration);

        final String textDriver = getString(R.string.driver_placeholder, ":");
        driverLabel.setText(textDriver);


        // Called last, after id is set and the labels are filled, because the response callback
        // depends on id.
        populateData();
    }

    @DebugLog
    private Device findDeviceById(final int id, final ArrayList<Device> list) {
        for (Device d : list) {
            if (d.id == id) {
                return d;
            }
        }

        return null;
    }


    @DebugLog
    public void setDeviceStopTime(int id) {
        Log.d(TAG, "setDeviceStopTime: id=" + id);

        Call<DeviceStopTimeResult> call = API.get(getContext())
                .deviceStopTime((String) DataSaver.getInstance(getContext()).load("api_key"), "en", id);

        call.enqueue(new Callback<DeviceStopTimeResult>() {
            @Override
            public void onResponse(Call<DeviceStopTimeResult> call, Response<DeviceStopTimeResult> response) {
                Log.d(TAG, "onResponse: ");
                if (isVisible()) {
                    if (response.isSuccessful()) {
                        final DeviceStopTimeResult result = response.body();
                        if (result != null) {
                            // The server's time string replaces whatever populateData wrote to the
                            // stop-duration view.
                            stopDuration.setText(result.time);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            // A successful response with no body shows the localised n/a string
                            // rather than leaving the previous value.
                            stopDuration.setText(getString(R.string.na));
                        }
                    } else {
                        Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, "fragment not visible!");
                }
            }

            @Override
            public void onFailure(Call<DeviceStopTimeResult> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                if (isVisible()) {
                    Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "fragment not visible!");
                }
            }
        });

    }


    @DebugLog
    @Override
    public void onDetach() {
        // The superclass call comes first, and then the request queue is stopped when one is set,
        // so no queued work continues after the fragment is detached.
        super.onDetach();

        if (queue != null) queue.stop();
    }
}
