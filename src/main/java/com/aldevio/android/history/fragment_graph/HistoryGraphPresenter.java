/*
 * Turns a serialized history result into per-sensor chart data for the graph view. getBundle reads
 * the result from the arguments, shows progress, flattens every item's coordinates and starts
 * LoadGraphData. The task builds one PrecalculatedGraphData per sensor on a background thread.
 * Back on the main thread it hands the result, the flattened coordinates and the series to the
 * view and hides progress. Progress is shown and hidden through the activity only when that
 * activity implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_graph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensor;
import com.aldevio.android.models.HistorySensorData;
import com.aldevio.android.models.PrecalculatedGraphData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HistoryGraphPresenter implements GraphContract.HistoryGraphPresenter {

    private static final String TAG = "HistoryGraphPresenter";

    private Context mContext;
    private GraphContract.MainView mMainView;
    private Activity mActivity;

    private GetHistoryResult mGetHistoryResult;
    /**
     * Coordinates of every item in result order, built in getBundle and passed unchanged to
     * displayGraph.
     */
    private ArrayList<HistoryItemCoord> mHistoryItemCoords;

    public HistoryGraphPresenter(Context context, GraphContract.MainView mainView, Activity activity) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
    }

    @Override
    public void getBundle(Bundle data, Intent intent) {
        // get bundle of data
        if (data.isEmpty()) {
            mMainView.showSearchError();
        }
        showProgress();
        // The result arrives as a Serializable under this key. A missing entry gives null, which
        // ends the method here after the error is shown.
        mGetHistoryResult = (GetHistoryResult) data.getSerializable("get_history_result");
        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
            return;
        }
        // merge data
        ArrayList<HistoryItem> items = mGetHistoryResult.items;
        mHistoryItemCoords = new ArrayList<>();
        for (HistoryItem item : items) {
            mHistoryItemCoords.addAll(item.items);
        }
        // The task reads mGetHistoryResult itself rather than receiving it as a parameter, so the
        // field must be set before execute.
        new LoadGraphData().execute();
    }

    protected void showProgress() {
        Log.i(TAG, "SHOW");
        // Only activities that implement ProgressDisplay get a progress display; for any other
        // activity this is a no-op apart from the log line.
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay)mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay)mActivity).hideProgress();
        }
    }

    /**
     * All three type parameters are ArrayList<PrecalculatedGraphData>, but only the result type is
     * used: execute passes no params and no progress is published.
     */
    class LoadGraphData extends AsyncTask<ArrayList<PrecalculatedGraphData>, ArrayList<PrecalculatedGraphData>, ArrayList<PrecalculatedGraphData>> {
        /**
         * Reassigned for each sensor; each new object is added to the list before the next sensor
         * replaces it.
         */
        PrecalculatedGraphData graphData;
        @SafeVarargs
        @Override
        protected final ArrayList<PrecalculatedGraphData> doInBackground(ArrayList<PrecalculatedGraphData>... params) {
            /*
            * X - timestamps
            * Y - values
            * */
            ArrayList<HistoryItemCoord> historyItemCoords = new ArrayList<>();
            for (HistoryItem item : mGetHistoryResult.items) {
                historyItemCoords.addAll(item.items);
            }

            ArrayList<PrecalculatedGraphData> precalculatedGraphDatas = new ArrayList<>();
            for (HistorySensor sensor : mGetHistoryResult.sensors) {
                // get data
                ArrayList<Float> sensorDataValues = new ArrayList<>();
                ArrayList<Long> sensorDataTimestamps = new ArrayList<>();
                // A coordinate may carry readings for several sensors. Only those whose id equals
                // this sensor's id are kept, and a value and its timestamp are added together, so
                // the two lists stay index-aligned. Coordinates without sensor data are skipped.
                for (HistoryItemCoord item : historyItemCoords) {
                    if (item.sensors_data == null) {
                        continue;
                    }
                    for (HistorySensorData data : item.sensors_data) {
                        if (data.id.equals(sensor.id)) {
                            sensorDataValues.add(Float.valueOf(data.value));
                            long timestamp = item.getTimestamp();
                            sensorDataTimestamps.add(timestamp);
                        }
                    }
                }
                graphData = new PrecalculatedGraphData();
                graphData.sensor_id = sensor.id;
                graphData.sensorDataValues = sensorDataValues;
                graphData.sensorDataTimestamps = sensorDataTimestamps;
                // precalculate x-values
                ArrayList<String> xVals = new ArrayList<>();
                for (int i = 0; i < sensorDataTimestamps.size(); i++) {
                    // SimpleDateFormat.format accepts a Long as epoch milliseconds. The pattern
                    // gives labels such as 03-14 09:05:07 in the device's default locale and time
                    // zone.
                    xVals.add(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(sensorDataTimestamps.get(i)));
                }
                graphData.xVals = xVals;
                // precalculate entries
                ArrayList<Entry> yVals = new ArrayList<>();
                for (int i = 0; i < sensorDataTimestamps.size(); i++) {
                    // Entry pairs each value with its index, so the i-th entry lines up with the
                    // i-th x label. Example: readings 1.5 at t1 and 2.0 at t2 give labels for t1
                    // and t2 and entries (1.5, 0) and (2.0, 1).
                    yVals.add(new Entry(sensorDataValues.get(i), i));
                }
                graphData.yVals = yVals;

                precalculatedGraphDatas.add(graphData);
            }
            return precalculatedGraphDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<PrecalculatedGraphData> precalculatedGraphData) {
            if (precalculatedGraphData == null) {
                mActivity.finish();
                Log.i(TAG, "Error: precalculatedGraphData is empty");
            } else {
                // Runs on the main thread. The view receives the original result, the coordinates
                // merged in getBundle and one series per sensor, in the order of
                // mGetHistoryResult.sensors.
                mMainView.displayGraph(mGetHistoryResult, mHistoryItemCoords, precalculatedGraphData);
                hideProgress();
            }
            super.onPostExecute(precalculatedGraphData);
        }
    }

}
