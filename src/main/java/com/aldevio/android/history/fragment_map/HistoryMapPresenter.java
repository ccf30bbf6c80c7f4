/*
 * Reads the history result and an optional selected item from the fragment's arguments, then
 * drives the map fragment. startInitMap passes the stored data to initMap. getPolylineOptions
 * turns the fragment's points into a styled polyline and returns it through setPolylineOptions.
 * Progress is shown when the arguments are read and hidden after startInitMap, in both cases only
 * when the activity implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;
import com.aldevio.android.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class HistoryMapPresenter implements MapContract.HistoryMapPresenter {

    public static final String TAG = "HistoryMapPresenter";

    private MapContract.MainView mMainView;
    private Context mContext;

    Activity mActivity;

    private GetHistoryResult mGetHistoryResult;
    private HistoryItem mHistoryItem;

    public HistoryMapPresenter(Context context, MapContract.MainView mainView, Activity activity) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        showProgress();
        // get bundle data
        if (bundle == null) {
            mMainView.showSearchError();
            return;
        }
        mGetHistoryResult = (GetHistoryResult) bundle.getSerializable("get_history_result");
        // The selected item is stored under key "0". When it is absent the value is null, and the
        // fragment then shows all items.
        mHistoryItem = (HistoryItem) bundle.getSerializable("0");
        if (mGetHistoryResult == null) {
            // No return here; startInitMap checks for null, hides the progress and skips the map
            // setup.
            mMainView.showSearchError();
        }
    }

    @Override
    public void startInitMap() {
        // no data: the error has already been shown
        if (mGetHistoryResult == null) {
            hideProgress();
            return;
        }
        //pass data to fragment to init map for selected ones
        ArrayList<HistoryItem> historyItemArrayList = mGetHistoryResult.items;
        mMainView.initMap(historyItemArrayList, mGetHistoryResult, mHistoryItem);
        hideProgress();
    }

    @Override
    public void getPolylineOptions(List<GeoPoint> points) {
        // create polyline
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#819afc"));
        // Stays 0 when there is no context, in which case the activity is finished.
        float width = 0;
        if(mContext != null) {
            // Converts 3 dp to pixels using the screen density, for example 9.0 at density 3.
            width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
            Log.i(TAG, "" + width);
            polylineOptions.width(width);
        } else {
            Log.i(TAG, "" + width);
            mActivity.finish();
        }
        polylineOptions.width(width);
        // add geopoints to polyline
        for (GeoPoint point : points) {
            // The points keep the fragment's timestamp order, which sets the order in which the
            // line is drawn.
            polylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        if (polylineOptions != null) {
            mMainView.setPolylineOptions(polylineOptions);
        } else {
            mActivity.finish();
        }
    }

    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay)mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay)mActivity).hideProgress();
        }
    }
}
