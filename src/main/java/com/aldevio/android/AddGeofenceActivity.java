/*
 * Lets the user create a geofence: a name and a hex colour in one panel, and a polygon drawn by
 * tapping a Google map in another. drawPolygon resets the drawing and switches to the map, where
 * each tap appends a point and redraws the outline as a closed ring. setData switches back to the
 * form. save() checks the name, the colour and that there are at least three points, encodes the
 * points as JSON and sends them with addGeofence.
 */
package com.aldevio.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A new geofence: name and colour in the form, the polygon drawn by taps on the map, then saved.
 */
public class AddGeofenceActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.addGeofence)
    View addGeofence;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.bgcolor)
    EditText bgcolor;
    @BindView(R.id.drawPolygon)
    View drawPolygon;
    @BindView(R.id.setData)
    View setData;
    @BindView(R.id.dataLayout)
    View dataLayout;
    @BindView(R.id.mapLayout)
    View mapLayout;
    @BindView(R.id.zoom_in)
    View zoom_in;
    @BindView(R.id.zoom_out)
    View zoom_out;
    @BindView(R.id.loading_layout)
    View loading_layout;

    /**
     * The polygon's corners in tap order. The closing point is not stored here; closed() adds it
     * only for display.
     */
    private final List<LatLng> points = new ArrayList<>();
    private GoogleMap map;
    /**
     * Created by drawPolygon in the colour current at that moment. Later changes to bgcolor do not
     * recolour it.
     */
    private Polyline outline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_geofence);
        ButterKnife.bind(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> {
            map = googleMap;
            // Each tap appends a corner and replaces the whole outline with the closed ring.
            map.setOnMapClickListener(point -> {
                points.add(point);
                outline.setPoints(closed());
            });
        });
        back.setOnClickListener(v -> finish());
        zoom_in.setOnClickListener(v -> map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1)));
        zoom_out.setOnClickListener(v -> map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 1)));
        drawPolygon.setOnClickListener(v -> {
            // A new drawing starts from no points.
            points.clear();
            // Removes the previous outline and any other shapes from the map before a new one is
            // added.
            map.clear();
            outline = map.addPolyline(new PolylineOptions().color(color()));
            dataLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        });
        setData.setOnClickListener(v -> {
            mapLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        });
        addGeofence.setOnClickListener(v -> save());
    }

    /**
     * Copies the points and repeats the first one at the end, so the line returns to its start.
     * For example, A, B, C becomes A, B, C, A. The caller has just added a point, so points is not
     * empty here.
     */
    private List<LatLng> closed() {
        List<LatLng> ring = new ArrayList<>(points);
        ring.add(points.get(0));
        return ring;
    }

    private int color() {
        try {
            // Color.parseColor accepts forms such as "#rrggbb" and some colour names. Anything it
            // rejects draws the outline in gray.
            return Color.parseColor(bgcolor.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    private void save() {
        String color = bgcolor.getText().toString().trim().toLowerCase();
        // The colour is lower-cased first and must then be exactly "#" plus six hex digits, so
        // "#FF8800" passes as "#ff8800". "red" fails here even though it colours the outline.
        // Fewer than three corners cannot form an area.
        if (name.getText().toString().trim().isEmpty() || !color.matches("#[0-9a-f]{6}") || points.size() < 3) {
            Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            return;
        }
        // The array holds one {"lat","lng"} object per tap, in tap order, without the repeated
        // closing point.
        JSONArray polygon = new JSONArray();
        try {
            for (LatLng point : points) {
                polygon.put(new JSONObject().put("lat", point.latitude).put("lng", point.longitude));
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).addGeofence((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this),
                name.getText().toString().trim(), color, polygon.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                loading_layout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    finish();
                } else {
                    // A 403 gets the permission message and any other failed status the generic
                    // error. The form and the drawn points are kept.
                    Toast.makeText(AddGeofenceActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(AddGeofenceActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
