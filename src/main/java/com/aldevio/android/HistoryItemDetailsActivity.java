/*
 * Reads a HistoryItem and a hint text from the launching intent and shows them in two ways on one
 * screen. rows() turns the item into label-and-value strings for the list. draw() runs only after
 * the map fragment hands over its GoogleMap, and plots the route from the item's coordinates. The
 * googleMap field is shared by that callback and the zoom buttons, showMap() decides which half is
 * visible, and the screen opens on the list.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * A history item (a drive or a stop): its details in a list, and its route on the map; the bottom
 * button switches between the two.
 */
public class HistoryItemDetailsActivity extends BaseActivity {
    /**
     * EXTRA_ITEM must hold a serialized HistoryItem, which both rows() and draw() read from the
     * intent.
     */
    public static final String EXTRA_ITEM = "item";
    /**
     * The string under this key becomes the first list row, above the item's values.
     */
    public static final String EXTRA_HINT = "hint";

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.map)
    View map_layout;
    @BindView(R.id.zoom_in)
    View zoom_in;
    @BindView(R.id.zoom_out)
    View zoom_out;

    /**
     * Set only when getMapAsync delivers the map, so it is null before that; the zoom buttons that
     * use it start hidden by showMap(false).
     */
    protected GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_item_details);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        listview.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, rows()));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> {
            googleMap = ready;
            draw(ready);
        });
        zoom_in.setOnClickListener(v -> googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom + 1)));
        zoom_out.setOnClickListener(v -> googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom - 1)));
        // Toggles the view: when the map is showing the list comes back, otherwise the map is
        // shown, and showMap also swaps the button label.
        bottomButton.setOnClickListener(v -> showMap(map_layout.getVisibility() != View.VISIBLE));
        // Runs last, so the screen always starts on the list, with the map and zoom buttons gone.
        showMap(false);
    }

    /** Shows the map (and its zoom buttons) or the details list. */
    protected void showMap(boolean shown) {
        map_layout.setVisibility(shown ? View.VISIBLE : View.GONE);
        zoom_in.setVisibility(shown ? View.VISIBLE : View.GONE);
        zoom_out.setVisibility(shown ? View.VISIBLE : View.GONE);
        listview.setVisibility(shown ? View.GONE : View.VISIBLE);
        bottomButton.setText(shown ? R.string.details : R.string.map);
    }

    /**
     * Row order is fixed: the hint, then time, duration, distance and top speed, each as a
     * localized label, ": " and the item's value, e.g. the duration label followed by ": " and
     * item.time.
     */
    protected ArrayList<String> rows() {
        HistoryItem item = (HistoryItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        ArrayList<String> rows = new ArrayList<>();
        rows.add(getIntent().getStringExtra(EXTRA_HINT));
        rows.add(getString(R.string.time) + ": " + item.raw_time);
        rows.add(getString(R.string.duration) + ": " + item.time);
        rows.add(getString(R.string.distance) + ": " + item.distance);
        rows.add(getString(R.string.top_speed) + ": " + item.top_speed);
        return rows;
    }

    protected void draw(GoogleMap map) {
        HistoryItem item = (HistoryItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        PolylineOptions route = new PolylineOptions().color(0xff819afc);
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        // Each lat and lng string is parsed with Double.parseDouble, which throws
        // NumberFormatException on text that is not a number; every point extends both the line
        // and the camera bounds.
        for (HistoryItemCoord coord : item.items) {
            LatLng point = new LatLng(Double.parseDouble(coord.lat), Double.parseDouble(coord.lng));
            route.add(point);
            bounds.include(point);
        }
        map.addPolyline(route);
        // Needs at least one coordinate, since get(0) on an empty list throws; with a single
        // coordinate both markers sit on the same point, each titled with its raw_time.
        HistoryItemCoord first = item.items.get(0), last = item.items.get(item.items.size() - 1);
        map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(first.lat), Double.parseDouble(first.lng))).title(first.raw_time));
        map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(last.lat), Double.parseDouble(last.lng))).title(last.raw_time));
        // Fits the camera to every plotted point with 20 pixels of padding; bounds.build() also
        // needs at least one included point.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 20));
    }
}
