/*
 * Splits the history detail screen into view, presenter and fetcher roles. The presenter reads the
 * launching intent, requests a device's history for a date and time range, and swaps statistics,
 * detail, map and graph tabs; the fetcher answers through OnFinishedListener with the result or
 * the error, while the view shows progress, errors, an empty state or one item's map.
 */
package com.aldevio.android.history.details;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;

public interface DetailContract {

    interface MainView {
        void showSearchError();

        void showInternetError();

        void showNoData();

        void displayMap(HistoryItem historyItem);

        void showProgress();

        void hideProgress();
    }

    interface DetailPresenter {
        void getIntentExtras(Intent intent);

        void getCustomDeviceData(int id, String from_date, String from_time, String to_date, String to_time);

        boolean loadFragment(Fragment fragment);

        void displayHistoryStatisticsFragment();

        void displayDetailFragment();

        void displayMapFragment(HistoryItem historyItem);

        void displayGraphFragment();
    }

    interface GetDeviceDataIntractor {
        void getHistoryResult(OnFinishedListener onFinishedListener);

        interface OnFinishedListener {
            void onFinished(GetHistoryResult getHistoryResult);

            void onFailure(Throwable t);
        }
    }
}
