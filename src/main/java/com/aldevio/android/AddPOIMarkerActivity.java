/*
 * Lets the user create a point of interest with a name, a description, an icon from a
 * server-loaded grid, and a place on an osmdroid map. The grid is filled by getPoiIcons; tapping
 * an icon makes it selectedIcon and redraws the grid to highlight it. setLocation shows the map,
 * and setData records the map's current centre as the location and returns to the form. addMarker
 * needs a name, an icon and a recorded location before it sends addPoiMarker.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.AwesomeAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.Icon;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.Utils;
import com.squareup.picasso.Picasso;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A new point of interest: name, description and icon in the form; its place is the centre the map
 * is moved to; addMarker saves it.
 */
public class AddPOIMarkerActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.addMarker)
    View addMarker;
    @BindView(R.id.icons_list)
    GridView icons_list;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.setLocation)
    View setLocation;
    @BindView(R.id.setData)
    View setData;
    @BindView(R.id.dataLayout)
    View dataLayout;
    @BindView(R.id.mapLayout)
    View mapLayout;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.zoom_in)
    View zoom_in;
    @BindView(R.id.zoom_out)
    View zoom_out;
    @BindView(R.id.loading_layout)
    View loading_layout;

    /**
     * Set by a grid tap, and compared by reference in getView to pick the highlight colour.
     */
    private Icon selectedIcon;
    /**
     * Stays null until setData is pressed at least once. Panning the map afterwards changes
     * nothing until setData is pressed again.
     */
    private IGeoPoint location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid's configuration is loaded before setContentView, so the MapView inflated there
        // starts with these settings.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        setContentView(R.layout.activity_add_poi_marker);
        ButterKnife.bind(this);
        String apiKey = (String) DataSaver.getInstance(this).load("api_key");
        // The server base is prefixed to each icon's path to form the image URL Picasso loads.
        String base = (String) DataSaver.getInstance(this).load("server_base");

        AwesomeAdapter<Icon> icons = new AwesomeAdapter<Icon>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one, and gives every cell a
                // fixed 48dp square size.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                int size = Utils.dpToPx(getContext(), 48);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                // The selected icon gets the primary colour and all others white1. Because the
                // comparison is by reference, the highlight follows the exact Icon object that was
                // tapped.
                image.setBackgroundColor(ContextCompat.getColor(getContext(), getItem(position) == selectedIcon ? R.color.primary : R.color.white1));
                Picasso.with(getContext()).load(base + getItem(position).path).into(image);
                return image;
            }
        };
        icons_list.setAdapter(icons);
        icons_list.setOnItemClickListener((parent, view, position, id) -> {
            selectedIcon = icons.getItem(position);
            // Rebinds every visible cell so the old highlight clears and the new one shows.
            icons.notifyDataSetChanged();
        });

        back.setOnClickListener(v -> finish());
        zoom_in.setOnClickListener(v -> map.getController().zoomIn());
        zoom_out.setOnClickListener(v -> map.getController().zoomOut());
        setLocation.setOnClickListener(v -> {
            dataLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        });
        setData.setOnClickListener(v -> {
            // The marker's position is wherever the map is centred at this moment.
            location = map.getMapCenter();
            mapLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        });
        addMarker.setOnClickListener(v -> {
            if (name.getText().toString().trim().isEmpty() || selectedIcon == null || location == null) {
                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                return;
            }
            loading_layout.setVisibility(View.VISIBLE);
            // The name is trimmed but the description is sent as typed, and it may be empty. The
            // icon is sent by id and the place as latitude and longitude.
            API.get(this).addPoiMarker(apiKey, LanguageHelper.getLanguage(this), name.getText().toString().trim(),
                    description.getText().toString(), selectedIcon.id, location.getLatitude(), location.getLongitude())
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            loading_layout.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                finish();
                            } else {
                                Toast.makeText(AddPOIMarkerActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            loading_layout.setVisibility(View.GONE);
                            Toast.makeText(AddPOIMarkerActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        // The spinner stays up until the icon list returns. Until then the grid is empty, so no
        // icon can be chosen.
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).getPoiIcons(apiKey, LanguageHelper.getLanguage(this)).enqueue(new Callback<ArrayList<Icon>>() {
            @Override
            public void onResponse(Call<ArrayList<Icon>> call, Response<ArrayList<Icon>> response) {
                loading_layout.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the grid's contents. On any failure the grid stays empty, and
                    // addMarker keeps refusing because selectedIcon is null.
                    icons.setArray(response.body());
                } else {
                    Toast.makeText(AddPOIMarkerActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Icon>> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(AddPOIMarkerActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is passed the activity's resume and pause so it can start and stop its own
        // work with the screen.
        map.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the map before the activity's own pause runs.
        map.onPause();
        super.onPause();
    }
}
