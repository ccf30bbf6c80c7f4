/*
 * Contract for the statistics tab: the presenter reads bundle and intent and opens a dialog for a
 * list position; the view shows the result with coordinates or an error.
 */
package com.aldevio.android.history.fragment_statistics;

import android.content.Intent;
import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public interface StatisticsContract {

    interface MainView {
        void showSearchError();

        void displayList(GetHistoryResult getHistoryResult, ArrayList<HistoryItemCoord> coords);
    }

    interface StatisticsDetailPresenter {
        void getBundle(Bundle bundleData, Intent intent);

        void openDialogFragment(int position);
    }
}
