/*
 * Contract for the route tab: the presenter reads its bundle; the view lists the result or shows
 * an error.
 */
package com.aldevio.android.history.fragment_route;

import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;

public interface HistoryDetailContract {

    interface MainView {
        void showSearchError();

        void displayList(GetHistoryResult getHistoryResult);
    }

    interface HistoryDetailPresenter {
        void getBundleData(Bundle bundleData);
    }
}
