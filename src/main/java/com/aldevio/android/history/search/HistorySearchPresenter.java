/*
 * Sits between the search screen and the device interactor. getDeviceList shows progress and
 * starts the request. The result comes back through onFinished or onFailure: grouped device items
 * are flattened into the spinner list, and the range defaults to the current day. Picker callbacks
 * format the chosen Date and write it to the view. Search values pass a check before being sent to
 * startSearch. currentDate and monthRangeDate are set only when the "from" picker opens, and both
 * pickers read them.
 */
package com.aldevio.android.history.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.aldevio.android.MapActivity;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.models.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistorySearchPresenter implements HistorySearchContract.HistorySearchPresenter, HistorySearchContract.GetDeviceIntractor.OnFinishedListener {
    private static final String TAG = "HistorySearchPresenter";
    private HistorySearchContract.MainView mainView;
    private HistorySearchContract.GetDeviceIntractor mGetDeviceIntractor;
    private Context mContext;
    private Date currentDate;
    private Date monthRangeDate;
    /**
     * Shared by both pickers and getTodayDates; HistorySearch parses the view text with this same
     * pattern, so the two must change together.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public HistorySearchPresenter(Context context, HistorySearchContract.MainView mainView,
            HistorySearchContract.GetDeviceIntractor getDeviceIntractor) {
        this.mContext = context;
        this.mainView = mainView;
        this.mGetDeviceIntractor = getDeviceIntractor;
    }

    @Override
    public void getDeviceList() {
        mainView.showProgress();
        mGetDeviceIntractor.getDeviceArrayList(this);
    }

    @Override
    public void getCustomFromDate(FragmentManager fragmentManager) {
        // The pickers are limited to the range from one month ago until now
        Calendar localCalendar = Calendar.getInstance();
        currentDate = localCalendar.getTime();
        localCalendar.add(Calendar.MONTH, -1);
        // Calendar clamps the day when stepping back a month: from the 31st into a 30-day month
        // the result is the 30th.
        monthRangeDate = localCalendar.getTime();

        // Each picker opens on the current time in 24-hour mode, and the chosen value replaces the
        // "from" text.
        new SlideDateTimePicker.Builder(fragmentManager).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mainView.setFromDate(simpleDateFormat.format(date));
            }
        }).setInitialDate(new Date()).setIs24HourTime(true).setMaxDate(currentDate).setMinDate(monthRangeDate).build().show();
    }

    @Override
    public void getCustomToDate(FragmentManager fragmentManager) {

        // The bounds are not recomputed here, so the "to" picker uses those set the last time the
        // "from" picker opened; before that, both fields are still null.
        new SlideDateTimePicker.Builder(fragmentManager).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mainView.setToDate(simpleDateFormat.format(date));
            }
        }).setInitialDate(new Date()).setIs24HourTime(true).setMaxDate(currentDate).setMinDate(monthRangeDate).build().show();
    }

    @Override
    public void getBack(Activity activity) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void getSearchValues(int deviceID, String fromDate, String fromTime, String toDate, String toTime) {
        // Shows the error when any of the four values is empty.
        if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toDate)
                || TextUtils.isEmpty(toTime)) {
            mainView.showError();
        } else {
            mainView.startSearch(deviceID, fromDate, fromTime, toDate, toTime);
        }
    }

    @Override
    public void onFinished(ArrayList<GetDevicesItem> deviceArrayList) {
        if (mainView != null) {
            // A null list (an unsuccessful answer) shows the error and hides the progress bar.
            if (deviceArrayList != null) {
                ArrayList<Device> totalDevices = new ArrayList<>();
                // Each GetDevicesItem is a group whose items hold Devices; two groups of 3 and 2
                // devices give 5 spinner entries, in group order.
                for (GetDevicesItem groupedItem : deviceArrayList) {
                    totalDevices.addAll(groupedItem.items);
                }
                mainView.setSpinnerAdapter(totalDevices);
                // The default range is written only after a successful load, and it replaces any
                // date already shown.
                getTodayDates();
                mainView.hideProgress();
            } else {
                Log.e(TAG, "onResponse: result=null");
                mainView.showError();
                mainView.hideProgress();
            }
        } else {
            mContext.startActivity(new Intent(mContext, MapActivity.class));
            mainView.showError();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // On a failed request the user sees the network message, MapActivity is started, and
        // progress is hidden.
        Log.d(TAG, "onFailure: error=" + t.getLocalizedMessage());
        mainView.showInternetError();
        mContext.startActivity(new Intent(mContext, MapActivity.class));
        mainView.hideProgress();
    }


    /**
     * Sets the range to the current day from 00:00 to 23:45. Milliseconds are left as they are,
     * but the "yyyy-MM-dd HH:mm" format drops seconds and milliseconds anyway.
     */
    private void getTodayDates() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        mainView.setFromDate(simpleDateFormat.format(instance.getTime()));
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 45);
        instance.set(Calendar.SECOND, 0);
        mainView.setToDate(simpleDateFormat.format(instance.getTime()));
    }

}
