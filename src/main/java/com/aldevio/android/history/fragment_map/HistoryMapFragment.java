/*
 * Shows a history result on a Google map: either the selected item's track or marker, or the
 * bounds of all items, followed by a time-ordered polyline through every coordinate and image
 * markers for the items. onCreateView builds the presenter, which reads the arguments, and
 * requests the map asynchronously. initMap runs only once the map has arrived and a 500 ms delay
 * has passed, whichever comes last. initMap hands deduplicated points to the presenter, which
 * returns styled PolylineOptions through setPolylineOptions. That method adds the line and starts
 * loading marker images with Picasso, and the markers are added in one pass after every request
 * has finished.
 */
package com.aldevio.android.history.fragment_map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemClass;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class HistoryMapFragment extends Fragment implements MapContract.MainView, OnMapReadyCallback {

    private static final String TAG = "HistoryMapFragment";
    private static final long DELAY_MS = 500;

    private HistoryMapPresenter mHistoryMapPresenter;

    private GoogleMap map;
    /**
     * Set when the delay ends before onMapReady, so that onMapReady starts the map setup instead.
     */
    private boolean mInitMapDue;
    /**
     * Image requests still outstanding: incremented per request and decremented in onImageDone on
     * load or failure.
     */
    private int mPendingImages;
    /**
     * Set only after the request loop, so callbacks that arrive during the loop cannot add the
     * markers early.
     */
    private boolean mAllRequested;
    private final ArrayList<Target> mTargets = new ArrayList<>();

    private GetHistoryResult mGetHistoryResult;

    private PolylineOptions mPolylineOptions;
    private ArrayList<MarkerOptions> mMarkers;
    private int mMarkerSize;
    /**
     * Static, so the count is shared by every instance of this fragment; prepareMarkers resets it
     * to zero.
     */
    private static int markersPrepared = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_map, container, false);
        mHistoryMapPresenter = new HistoryMapPresenter(getContext(), this, getActivity());

        // Must run before startInitMap can, since that method reads the result stored here.
        // getArguments may return null, which the presenter reports as an error.
        mHistoryMapPresenter.getBundleData(getArguments());

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // initMap uses map, which is only set in onMapReady; after the 500 ms delay a map that
        // has not arrived yet starts it itself.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (map != null)
                    mHistoryMapPresenter.startInitMap();
                else
                    mInitMapDue = true;
            }
        }, DELAY_MS);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Whichever of onMapReady and the delayed runnable runs second starts initMap. Both run on
        // the main thread, so their checks of map and mInitMapDue cannot interleave.
        map = googleMap;
        if (mInitMapDue)
            mHistoryMapPresenter.startInitMap();
    }

    @Override
    public void showSearchError() {
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        // Finishing the activity closes the whole history screen, not only this fragment.
        getActivity().finish();
    }

    @DebugLog
    @Override
    public void initMap(ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult, HistoryItem historyItem) {
        mGetHistoryResult = getHistoryResult;
        ArrayList<HistoryItemClass> historyItemClasses = mGetHistoryResult.item_class;
        // merge data
        final ArrayList<HistoryItemCoord> historyItemCoords = new ArrayList<>();
        for (HistoryItem item : items) {
            historyItemCoords.addAll(item.items);
        }
        // A result without coordinates has nothing to show on the map.
        if (historyItemCoords.isEmpty()) return;

        // A selected item (key "0" in the arguments) is shown on its own. A Driving item is drawn
        // as a polyline through its own coordinates with the camera fitted to them. Any other hint
        // centres the camera at zoom 14 on the item's first coordinate and places a 15 dp ruler
        // marker there. Without a selection, the camera is fitted to all coordinates.
        if (historyItem != null) {
            // show selected activity on map
            if (historyItem.getHint(historyItemClasses).equals("Driving")) {

                final PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.parseColor("#819afc"));
                polylineOptions.width(Utils.dpToPx(getContext(), 3));

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (HistoryItemCoord coord : historyItem.items) {
                    LatLng latlng = new LatLng(Double.valueOf(coord.lat), Double.valueOf(coord.lng));
                    polylineOptions.add(latlng);
                    builder.include(latlng);
                }
                map.addPolyline(polylineOptions);
                Handler handler = new Handler();
                // newLatLngBounds with only a padding needs a map that has been laid out, so the
                // camera move is posted for later rather than run now.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dpToPx(getContext(),5)));
                    }
                }, 100);

            } else {
                // Needs at least one coordinate in the selected item. lat and lng are strings
                // parsed to doubles.
                LatLng geopoint = new LatLng(Double.valueOf(historyItem.items.get(0).lat), Double.valueOf(historyItem.items.get(0).lng));
                map.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(geopoint, 14)));

                Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.ruler_marker)).getBitmap();
                final MarkerOptions m = new MarkerOptions();
                m.position(geopoint);
                int size = Utils.dpToPx(getContext(), 15);
                m.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bm, size, size, true)));
                map.addMarker(m);
            }
        } else {
            // show all activities on map
            Handler handler = new Handler();
            // Posted to the main looper for the same layout reason. The bounds include every
            // coordinate of every item, with 10 px padding.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (HistoryItemCoord coord : historyItemCoords) {
                        builder.include(new LatLng(Double.valueOf(coord.lat), Double.valueOf(coord.lng)));
                    }
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
                }
            });
        }
        // sort timestamps in descending order
        Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(HistoryItemCoord lhs, HistoryItemCoord rhs) {
                long t1 = lhs.getTimestamp();
                long t2 = rhs.getTimestamp();
                return t2 > t1 ? 1 : (t1 > t2 ? -1 : 0);
            }
        });

        // Polyline options preparation
        List<GeoPoint> points = new ArrayList<>();
        // Counts iterations so that the first coordinate is always kept.
        int loopId = 0;
        // sort and skip points with same timestamp
        Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(HistoryItemCoord lhs, HistoryItemCoord rhs) {
                return lhs.getTimestamp() == rhs.getTimestamp() ? 0 : lhs.getTimestamp() < rhs.getTimestamp() ? -1 : 1;
            }
        });
        // After the ascending sort this is the earliest timestamp. The list cannot be empty here
        // because of the early return above.
        long previousCoordTime = historyItemCoords.get(0).getTimestamp();
        // generate geoPoints for polyline
        for (HistoryItemCoord coord : historyItemCoords) {
            // if first iteration or if neighbour value (sorted by timestamp initially) is not equal to the previous value
            if (loopId == 0 || (loopId > 0 && previousCoordTime != coord.getTimestamp())) {
                // Only the first coordinate of each run of equal timestamps becomes a point.
                // Example: timestamps 10, 10, 20 give two points, one from the first 10 and one
                // from 20.
                GeoPoint point = new GeoPoint(Double.parseDouble(coord.lat), Double.parseDouble(coord.lng));
                points.add(point);
            }
            previousCoordTime = coord.getTimestamp();
            loopId++;
        }
        // The presenter styles the points and calls back setPolylineOptions, which adds the line
        // and then the markers.
        mHistoryMapPresenter.getPolylineOptions(points);
    }

    @Override
    public void setPolylineOptions(PolylineOptions polylineOptions) {
        mPolylineOptions = polylineOptions;
        // prepare polyline
        map.addPolyline(polylineOptions);
        // prepare icons and add markers to map
        prepareMarkers();
    }

    private void setMap() {
    }

    @DebugLog
    private void prepareMarkers() {
        // Resets all marker state, so that counts and targets from an earlier call do not carry
        // into this one.
        mMarkers = new ArrayList<>();
        markersPrepared = 0;
        mPendingImages = 0;
        mAllRequested = false;
        mTargets.clear();
        if (getContext() != null) {
            // Marker edge length is 25 dp in pixels, for example 75 px at density 3. Without a
            // context, the previous value is kept.
            mMarkerSize = Utils.dpToPx(getContext(), 25);

        }
        for (int i = 0; i < mGetHistoryResult.items.size(); i++) {
            HistoryItem item = mGetHistoryResult.items.get(i);
            // Items with status 1 get no marker.
            if (item.status == 1) continue;
            // Bitmap loader via Picasso target
            Target target = new Target() {
                @DebugLog
                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                    try {
                        int srcWidth = bmp.getWidth();
                        int srcHeight = bmp.getHeight();

                        int maxWidth = mMarkerSize;
                        int maxHeight = mMarkerSize;

                        // Fits the image into a square of mMarkerSize while keeping its
                        // proportions. Example: with mMarkerSize 50 and a 100x50 image, ratio =
                        // min(0.5, 1.0) = 0.5, giving 50x25. The image is first scaled to 50x50
                        // and then to 50x25.
                        float ratio = Math.min((float)maxWidth / srcWidth, (float)maxHeight / srcHeight);

                        int dstWidth = (int)(srcWidth * ratio);
                        int dstHeight = (int)(srcHeight * ratio);

                        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, mMarkerSize, mMarkerSize, true);

                        MarkerOptions opt = new MarkerOptions();
                        // The marker sits at the item's first coordinate; here lat and lng are
                        // parsed as floats.
                        opt.position(new LatLng(Float.valueOf(item.items.get(0).lat),
                                Float.valueOf(item.items.get(0).lng)));
                        opt.icon(BitmapDescriptorFactory.fromBitmap(
                                Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)));
                        mMarkers.add(opt);
                    } catch (Exception e) {
                        // A failure while building this marker is printed and skipped, but it
                        // still counts as done, so the pending count can reach zero.
                        e.printStackTrace();
                    }
                    markersPrepared++;
                    onImageDone();
                }

                @DebugLog
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download produces no marker but must still be counted, or the
                    // markers would never be added.
                    onImageDone();
                }

                @DebugLog
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Items without an image URL get no request and therefore no marker.
            if (!item.getImageUrl(mGetHistoryResult.images).equals("")) {
                markersPrepared++;
                // Picasso holds targets weakly, so they are kept here until their image arrives.
                mPendingImages++;
                mTargets.add(target);
                Picasso.with(getContext())
                        .load(item
                                .getImageUrl(mGetHistoryResult.images))
                        .into(target);
            }
        }
        // The markers are added once every requested image has arrived or failed.
        mAllRequested = true;
        // Covers the case where no image was requested, or where every callback already fired
        // during the loop.
        if (mPendingImages == 0) {
            handlePreparedMarkers();
        }
    }

    private void onImageDone() {
        // Called once per finished request. The markers are added only when the loop has ended and
        // the count has reached zero.
        mPendingImages--;
        if (mAllRequested && mPendingImages == 0) {
            handlePreparedMarkers();
        }
    }

    @DebugLog
    private void handlePreparedMarkers() {
        // A mismatch is only logged; whatever markers were built are still added.
        if (markersPrepared != mMarkers.size()) { // validate all markers
            Log.d(TAG, "handlePreparedMarkers: failed to download all markers!" + ", markersPrepared=" + markersPrepared + ", mMarkers.size()=" + mMarkers.size());
        }
        // add markers to map
        for (MarkerOptions opt : mMarkers) {
            map.addMarker(opt);
        }
        Log.d(TAG, "onPostExecute: icons downloaded and added to map, total markers: " + mMarkers.size());
    }
}
