/*
 * Shows one recorded point of a device's history, with the list rows and map drawing supplied to
 * HistoryItemDetailsActivity. The point arrives as a Serializable extra under EXTRA_COORD, and
 * every method reads it from the intent. showMap also toggles the zoom controls with the map.
 */
package com.aldevio.android;

import android.view.View;

import butterknife.BindView;

import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensorData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * A point of a device's history: its values and sensors in the list, its place on the map.
 */
public class HistoryItemCoordDetailsActivity extends HistoryItemDetailsActivity {
    public static final String EXTRA_COORD = "data";

    @BindView(R.id.zoom_container)
    View zoom_container;

    private HistoryItemCoord coord() {
        return (HistoryItemCoord) getIntent().getSerializableExtra(EXTRA_COORD);
    }

    @Override
    protected void showMap(boolean shown) {
        super.showMap(shown);
        // The zoom controls appear only while the map is shown.
        zoom_container.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ArrayList<String> rows() {
        HistoryItemCoord coord = coord();
        ArrayList<String> rows = new ArrayList<>();
        // Rows in order: time, position, altitude, speed, and then one "id: value" row for each
        // sensor reading, if any are present.
        rows.add(getString(R.string.time) + ": " + coord.raw_time);
        rows.add(getString(R.string.position) + ": " + coord.lat + ", " + coord.lng);
        rows.add(getString(R.string.altitude) + ": " + coord.altitude);
        rows.add(getString(R.string.speed) + ": " + coord.speed);
        if (coord.sensors_data != null) {
            for (HistorySensorData data : coord.sensors_data) {
                rows.add(data.id + ": " + data.value);
            }
        }
        return rows;
    }

    @Override
    protected void draw(GoogleMap map) {
        // lat and lng are stored as strings and parsed here. The marker is titled with the raw
        // time, and the camera is placed on it at zoom level 15 without animation.
        LatLng point = new LatLng(Double.parseDouble(coord().lat), Double.parseDouble(coord().lng));
        map.addMarker(new MarkerOptions().position(point).title(coord().raw_time));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
    }
}
