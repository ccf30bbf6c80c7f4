/*
 * Shows the user's geofences in a list and lets the user switch each one on or off, delete it, or
 * open a screen to add one. refresh() swaps the loading, content and no-data layouts and loads the
 * list from the API with the saved api_key and the current language. The adapter is filled in
 * refresh's callback. Each row's checkbox and delete button send their own requests and update the
 * shared adapter and layouts when the responses arrive. Every request is asynchronous, and all
 * results land in callbacks that show a toast on error.
 */
package com.aldevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.AwesomeAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetGeofencesResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.Geofence;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofencingActivity extends BaseActivity {
    private static final String TAG = GeofencingActivity.class.getSimpleName();

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.addGeofence)
    View addGeofence;
    @BindView(R.id.list)
    ListView list;

    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.loading_layout)
    View loading_layout;
    @BindView(R.id.nodata_layout)
    View nodata_layout;

    /**
     * Holds the geofences shown in the list; refresh() replaces its contents and a delete removes
     * single items from it.
     */
    AwesomeAdapter<Geofence> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofencing);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the adapter is assigned below. The response is delivered only after onCreate
        // has returned, so by then adapter is set when the callback calls setArray. onResume also
        // calls refresh(), so a first launch sends two list requests.
        refresh();

        // Read once and captured for the checkbox requests, while the delete handler loads the key
        // again on each click.
        final String api_key = (String) DataSaver.getInstance(this).load("api_key");

        adapter = new AwesomeAdapter<Geofence>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call and convertView is never reused, so
                // each row always gets fresh listeners bound to its own item.
                convertView = getLayoutInflater().inflate(R.layout.adapter_geofences, null);
                final Geofence item = getItem(position);
                final CheckBox checkbox = convertView.findViewById(R.id.checkbox);
                TextView name = convertView.findViewById(R.id.name);
                View delete = convertView.findViewById(R.id.delete);

                // The checkbox is set before the listener is attached, so this initial state sends
                // no request.
                checkbox.setChecked(item.active == 1);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        Log.d(TAG, "onCheckedChanged: ");
                        // Only user taps go on: the reverts below also fire this listener, and
                        // without the check each revert would send a new request.
                        if (buttonView.isPressed()) {
                            Call<Void> call = API.get(GeofencingActivity.this).setGeofenceActive(api_key,
                                    LanguageHelper.getLanguage(GeofencingActivity.this), item.id, isChecked);
                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    Log.d(TAG, "onResponse: ");
                                    if (response.isSuccessful()) {
                                        // Flips the stored state instead of copying isChecked. For
                                        // example, active 1 and a successful uncheck leave active
                                        // 0.
                                        item.active = item.active == 1 ? 0 : 1;
                                    } else {
                                        Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                        // Puts the checkbox back to its state before the tap. The
                                        // tap no longer counts as pressed, so no new request is
                                        // sent.
                                        checkbox.setChecked(!isChecked);
                                        Toast.makeText(GeofencingActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Log.d(TAG, "onFailure: ");
                                    checkbox.setChecked(!isChecked);
                                    Toast.makeText(GeofencingActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                name.setText(item.name);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: ");
                        Call<Void> call = API.get(GeofencingActivity.this).destroyGeofence((String) DataSaver.getInstance
                                (GeofencingActivity.this).load("api_key"), LanguageHelper.getLanguage(GeofencingActivity.this), item.id);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful()) {
                                    // The item is removed only after the server confirms, and the
                                    // list is then redrawn.
                                    remove(item);
                                    notifyDataSetChanged();
                                    // When the last geofence has been deleted, the empty list is
                                    // replaced by the no-data layout.
                                    if(getCount() == 0) {
                                        content_layout.setVisibility(View.GONE);
                                        nodata_layout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" +
                                            response.errorBody());
                                    // A 403 status gets its own permission message, and every
                                    // other failing status gets the generic error.
                                    if (response.code() == 403) {
                                        Toast.makeText(GeofencingActivity.this, R.string.dontHavePermission, Toast
                                                .LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(GeofencingActivity.this, getString(R.string.errorHappened),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "onFailure: ");
                                Toast.makeText(GeofencingActivity.this, getString(R.string.check_network_connection),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                return convertView;
            }
        };
        list.setAdapter(adapter);

        // The new geofence is not passed back here; returning from that screen triggers onResume,
        // which reloads the list.
        addGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GeofencingActivity.this, AddGeofenceActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Loading is the only layout shown until a response arrives.
        content_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);

        Call<GetGeofencesResult> call = API.get(this).getGeofences((String) DataSaver.getInstance(this).load("api_key"),
                LanguageHelper.getLanguage(this));
        call.enqueue(new Callback<GetGeofencesResult>() {
            @Override
            public void onResponse(Call<GetGeofencesResult> call, Response<GetGeofencesResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    GetGeofencesResult result = response.body();
                    if (result != null) {
                        loading_layout.setVisibility(View.GONE);
                        // A body with zero geofences shows the no-data layout instead of the empty
                        // list.
                        if(result.items.geofences.size() != 0){
                            content_layout.setVisibility(View.VISIBLE);
                        }else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the server's list even when it is empty, so old rows
                        // are cleared.
                        adapter.setArray(result.items.geofences);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        // A successful status with no body is treated as an error.
                        nodata_layout.setVisibility(View.VISIBLE);
                        Toast.makeText(GeofencingActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    nodata_layout.setVisibility(View.VISIBLE);
                    // Same status handling as the delete request: 403 means no permission, and
                    // anything else is a generic error.
                    if (response.code() == 403) {
                        Toast.makeText(GeofencingActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GeofencingActivity.this, getString(R.string.errorHappened), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetGeofencesResult> call, Throwable t) {
                // A transport failure shows the no-data layout in place of the loader, and a toast.
                Log.e(TAG, "onFailure: ");
                loading_layout.setVisibility(View.GONE);
                nodata_layout.setVisibility(View.VISIBLE);
                Toast.makeText(GeofencingActivity.this, getString(R.string.check_network_connection), Toast
                        .LENGTH_SHORT).show();
            }
        });
    }
}
