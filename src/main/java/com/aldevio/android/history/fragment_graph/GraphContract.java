/*
 * Contract for the graph tab: the presenter takes the fragment arguments and activity intent; the
 * view reports an error or draws from the result, its coordinates and per-sensor data.
 */
package com.aldevio.android.history.fragment_graph;

import android.content.Intent;
import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.PrecalculatedGraphData;

import java.util.ArrayList;

public interface GraphContract {

    interface MainView {
        void showSearchError();

        void displayGraph(GetHistoryResult getHistoryResult, ArrayList<HistoryItemCoord> coords, ArrayList<PrecalculatedGraphData> graphData);
    }

    interface HistoryGraphPresenter {
        void getBundle(Bundle data, Intent intent);
    }
}
