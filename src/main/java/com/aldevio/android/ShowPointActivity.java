/*
 * Lets the user type a latitude and longitude and checks them with point. When the pair is valid,
 * it places a single marker there on an osmdroid map, sets zoom level 15, centres on the marker
 * and makes the map layout visible. Invalid input only shows a toast and leaves the map as it was.
 * onResume and onPause pass the activity's lifecycle on to the map view.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.base.BaseActivity;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Shows the point of the entered latitude and longitude on the map.
 */
public class ShowPointActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.latitude)
    EditText latitude;
    @BindView(R.id.longitude)
    EditText longitude;
    @BindView(R.id.showPoint)
    View showPoint;
    @BindView(R.id.zoom_in)
    View zoom_in;
    @BindView(R.id.zoom_out)
    View zoom_out;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.mapLayout)
    View mapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The osmdroid configuration is loaded from the default shared preferences before
        // setContentView inflates the MapView, so the map is created with these settings.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        setContentView(R.layout.activity_show_point);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        zoom_in.setOnClickListener(v -> map.getController().zoomIn());
        zoom_out.setOnClickListener(v -> map.getController().zoomOut());
        showPoint.setOnClickListener(v -> {
            GeoPoint point = point(latitude.getText().toString(), longitude.getText().toString());
            if (point == null) {
                Toast.makeText(this, getString(R.string.not_a_coordinate), Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing every overlay first leaves exactly one marker, however many times the
            // button is pressed.
            map.getOverlays().clear();
            Marker marker = new Marker(map);
            marker.setPosition(point);
            map.getOverlays().add(marker);
            map.getController().setZoom(15.0);
            map.getController().setCenter(point);
            // The map layout is only made visible here, after a valid point has been placed, and
            // nothing in this class hides it again.
            mapLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The point, or null when either text is not a number or lies outside the earth's range.
     */
    static GeoPoint point(String lat, String lng) {
        try {
            // trim lets surrounding spaces through. For example, " -33.9 " and "18.4" give a
            // point, while "45.5" and "200" fail the longitude check and give null. A "NaN" input
            // parses, but Math.abs(NaN) <= 90 is false, so it also gives null.
            double la = Double.parseDouble(lat.trim()), lo = Double.parseDouble(lng.trim());
            return Math.abs(la) <= 90 && Math.abs(lo) <= 180 ? new GeoPoint(la, lo) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed after the activity and, in onPause, paused before super.onPause,
        // keeping it in step with the screen.
        map.onResume();
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }
}
