/*
 * Contract for the history search screen. The presenter loads devices, opens date pickers through
 * a fragment manager, handles back and takes the chosen device and range. The fetcher reports
 * GetDevicesItem objects or an error, while setSpinnerAdapter takes Device objects, so the
 * presenter sits between two list types; the view shows progress, dates and errors and starts the
 * search.
 */
package com.aldevio.android.history.search;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.models.Device;

import java.util.ArrayList;

public interface HistorySearchContract {

    interface MainView {
        void showProgress();

        void hideProgress();

        void setSpinnerAdapter(ArrayList<Device> deviceList);

        void setFromDate(String fromDate);

        void setToDate(String toDate);

        /**
         * Dates and times travel as separate strings, the same five values that getSearchValues
         * receives.
         */
        void startSearch(int deviceId, String fromDate, String fromTime, String toDate, String toTime);

        void showError();

        void showInternetError();
    }

    interface HistorySearchPresenter {
        void getDeviceList();

        void getCustomFromDate(FragmentManager fragmentManager);

        void getCustomToDate(FragmentManager fragmentManager);

        void getBack(Activity activity);

        void getSearchValues(int deviceID, String fromDate, String fromTime, String toDate, String toTime);
    }

    interface GetDeviceIntractor {
        void getDeviceArrayList(OnFinishedListener onFinishedListener);

        interface OnFinishedListener {
            void onFinished(ArrayList<GetDevicesItem> deviceArrayList);

            void onFailure(Throwable t);
        }
    }
}
