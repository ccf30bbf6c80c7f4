/*
 * Loads a device's history for a time range and shows it in one of four fragments. getIntentExtras
 * reads the device id and range from the launching intent and starts the request through
 * GetDeviceDataImpl. onFinished stores a non-empty result, puts speed and altitude sensors at the
 * front of its sensor list and opens the statistics fragment. Each display method hands the stored
 * result to a new fragment in a Bundle and swaps it into R.id.fragment_container. Before a result
 * is stored, each display method reports a search error to the view instead.
 */
package com.aldevio.android.history.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.fragment_graph.HistoryGraphFragment;
import com.aldevio.android.history.fragment_map.HistoryMapFragment;
import com.aldevio.android.history.fragment_route.HistoryDetailFragment;
import com.aldevio.android.history.fragment_statistics.HistoryStatisticsFragment;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistorySensor;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

public class DetailPresenter implements DetailContract.DetailPresenter, DetailContract.GetDeviceDataIntractor.OnFinishedListener {

    private Context mContext;
    private DetailContract.MainView mainView;
    private FragmentManager fragmentManager;
    /**
     * Set only by onFinished when the result has items, and null until then; every display method
     * checks it first.
     */
    private GetHistoryResult mGetHistoryResult;
    private static final String TAG = "DetailPresenter";

    public DetailPresenter(Context context, DetailContract.MainView mainView, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mainView = mainView;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void getIntentExtras(Intent intent) {

        // A missing DEVICE_ID yields 0, and missing date or time extras arrive as null and are
        // passed on unchanged.
        int id = intent.getIntExtra("DEVICE_ID", 0);
        String from_date = intent.getStringExtra("FROM_DATE");
        String from_time = intent.getStringExtra("FROM_TIME");
        String to_date = intent.getStringExtra("TO_DATE");
        String to_time = intent.getStringExtra("TO_TIME");

        getCustomDeviceData(id, from_date, from_time, to_date, to_time);
    }

    @Override
    public void getCustomDeviceData(int id, String from_date, String from_time, String to_date, String to_time) {

        // A new interactor is built for each request with the id and range captured; it reports
        // back to this presenter through onFinished or onFailure.
        DetailContract.GetDeviceDataIntractor getDeviceDataIntractor =
                new GetDeviceDataImpl(mContext,id, from_date, from_time, to_date, to_time);
        getDeviceDataIntractor.getHistoryResult(this);
    }

    @Override
    public boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            // commitAllowingStateLoss lets the swap happen even after the activity has saved its
            // state, for example when the reply arrives late; such a change may be lost if the
            // state is restored.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
            return true;
        }

        // A null fragment starts no transaction and returns false.
        return false;
    }


    @Override
    public void displayHistoryStatisticsFragment() {
        // With no stored result, the view's showSearchError runs; in HistoryDetail that shows a
        // toast and finishes the activity.
        if (mGetHistoryResult == null) {
            mainView.showSearchError();
            return;
        }
        Bundle bundle = new Bundle();
        // Each fragment receives the same stored result object under the key "get_history_result".
        bundle.putSerializable("get_history_result", mGetHistoryResult);
        Fragment fragment = new HistoryStatisticsFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);

    }

    @Override
    public void displayDetailFragment() {
        if (mGetHistoryResult == null) {
            mainView.showSearchError();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_history_result", mGetHistoryResult);
        Fragment fragment = new HistoryDetailFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void displayMapFragment(HistoryItem historyItem) {
        if (mGetHistoryResult == null) {
            mainView.showSearchError();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_history_result", mGetHistoryResult);
        // The chosen history item goes under the key "0"; when the map tab is picked from the
        // bottom navigation, this item is null.
        bundle.putSerializable("0", historyItem);
        Fragment fragment = new HistoryMapFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void displayGraphFragment() {
        if (mGetHistoryResult == null) {
            mainView.showSearchError();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_history_result", mGetHistoryResult);
        Fragment fragment = new HistoryGraphFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void onFinished(GetHistoryResult getHistoryResult) {
        if (getHistoryResult != null) {
            // An empty items list is handled like a null body: nothing is stored and showNoData
            // runs.
            if (getHistoryResult.items.isEmpty()) {
                Log.i(TAG, "GetHistoryResult is empty");
                mainView.showNoData();
            } else {
                mGetHistoryResult = getHistoryResult;
                MyPreferenceManager prefs = MainApplication.get().getPrefManager();
                // Speed and altitude are inserted at indexes 0 and 1, ahead of the sensors from
                // the server. Their labels come from string resources and their units from
                // preferences, with a leading space. For example, a unit "u" becomes " u".
                mGetHistoryResult.sensors.add(0,
                        new HistorySensor("speed", mContext.getResources().getString(R.string.speed),
                                " " + prefs.getUnitOfSpeed()));

                mGetHistoryResult.sensors.add(1,
                        new HistorySensor("altitude", mContext.getResources().getString(R.string.altitude),
                                " " + prefs.getUnitOfAltitude()));
                if (mGetHistoryResult == null) {
                    mainView.showSearchError();
                }
                // The statistics fragment is the first screen shown after a successful load.
                displayHistoryStatisticsFragment();
            }
        } else {
            Log.i(TAG, "GetHistoryResult is empty");
            mainView.showNoData();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Any failure reported by the request is shown as a network error, whatever its cause.
        mainView.showInternetError();
    }


}
