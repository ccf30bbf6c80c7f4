/*
 * Lists the user's devices by group. load() fetches them and builds a new ObjectsAdapter with this
 * activity as its IDeviceListener. Choosing a device therefore opens its information screen, while
 * the active-tick callbacks do nothing here. Search text is handed to the adapter's filter as it
 * changes. Adding a device goes through AddDeviceActivity for a result, and a successful result
 * reloads the whole list.
 */
package com.aldevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.ObjectsAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.interfaces.IDeviceListener;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's devices in their groups, with search and active ticks; a device's three dots open its
 * information, add_device a new device.
 */
public class ObjectsActivity extends BaseActivity implements IDeviceListener {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.expandable_list)
    ExpandableListView expandable_list;
    @BindView(R.id.add_device)
    View add_device;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.loading_layout)
    View loading_layout;
    @BindView(R.id.nodata_layout)
    View nodata_layout;
    @BindView(R.id.search)
    View search;

    /**
     * Null until the first successful load; each later load replaces it.
     */
    private ObjectsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objects);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        // Uses MapActivity's NEW_OBJECT code, which onActivityResult checks to know a reload is
        // due.
        add_device.setOnClickListener(v -> startActivityForResult(new Intent(this, AddDeviceActivity.class), MapActivity.NEW_OBJECT));
        ((EditText) search).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before any list has loaded is skipped; each later change filters with the
                // full current text.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        load();
    }

    private void load() {
        // Shown for each load, including reloads after a device is added; both callbacks hide it.
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).getDevices((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                        loading_layout.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            adapter = new ObjectsAdapter(ObjectsActivity.this, response.body(), ObjectsActivity.this);
                            expandable_list.setAdapter(adapter);
                            // An empty list hides the content and shows the no-data layout; a
                            // non-empty list does the reverse.
                            content_layout.setVisibility(response.body().isEmpty() ? View.GONE : View.VISIBLE);
                            nodata_layout.setVisibility(response.body().isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // A 403 status shows the permission message; any other failure status,
                            // or an empty body, shows the general error, and the previous list
                            // stays.
                            Toast.makeText(ObjectsActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                        loading_layout.setVisibility(View.GONE);
                        Toast.makeText(ObjectsActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished add with RESULT_OK reloads; a cancelled one leaves the list as it is.
        if (requestCode == MapActivity.NEW_OBJECT && resultCode == RESULT_OK) {
            load();
        }
    }

    @Override
    public void onDeviceSelected(int id, boolean closeLastFragment) {
        // closeLastFragment is not used here; each selection starts a new info screen for that id.
        startActivity(new Intent(this, ObjectInfoActivity.class).putExtra(ObjectInfoActivity.EXTRA_DEVICE_ID, id));
    }

    /**
     * The tick is already kept on the server and shown in the row; this screen has no map to update.
     */
    @Override
    public void onDeviceChangeActive(int deviceId, boolean shouldShowMarker) {
    }

    /**
     * Like the single-id form, there is nothing to update for a list of ids either.
     */
    @Override
    public void onDeviceChangeActive(ArrayList<Integer> deviceIds, boolean shouldShowMarker) {
    }
}
