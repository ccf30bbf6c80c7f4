/*
 * A screen where the user picks a device and a from/to date-time range, then opens HistoryDetail
 * for that range. onCreate binds the views, builds the presenter with a GetDeviceIntractorImpl and
 * asks at once for the device list. The presenter answers through setSpinnerAdapter,
 * setFromDate/setToDate and the progress methods. Clicks are routed through onClick to the
 * presenter, which either opens a picker or checks the values and calls startSearch back. The two
 * date TextViews hold the chosen range as text, written and parsed with the same "yyyy-MM-dd
 * HH:mm" pattern.
 */
package com.aldevio.android.history.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.history.details.HistoryDetail;
import com.aldevio.android.models.Device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistorySearch extends AppCompatActivity implements HistorySearchContract.MainView, View.OnClickListener {
    private HistorySearchPresenter mHistorySearchPresenter;
    private FragmentManager fragManager;
    @BindView(R.id.text_date_from)
    TextView dateFrom;
    @BindView(R.id.text_date_to)
    TextView dateTo;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.image_back)
    ImageView mBack;
    @BindView(R.id.button_start_search)
    Button mStartSearch;
    @BindView(R.id.deviceSpinner)
    Spinner mDeviceSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search);
        // Must follow setContentView: the generated binding looks the views up in the window's
        // decor view and throws if a required id is not found.
        ButterKnife.bind(this);

        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mStartSearch.setOnClickListener(this);

        // The activity is passed twice, as the Context for starting activities and as the MainView
        // that receives results.
        mHistorySearchPresenter = new HistorySearchPresenter(this, this, new GetDeviceIntractorImpl(this));
        mHistorySearchPresenter.getDeviceList();
        fragManager = getSupportFragmentManager();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE, so the bar keeps its space and the layout does not shift.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setSpinnerAdapter(ArrayList<Device> deviceList) {
        // ArrayAdapter shows each Device in the spinner by its toString() text.
        ArrayAdapter<Device> devicesAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, deviceList);
        mDeviceSpinner.setAdapter(devicesAdapter);
    }

    @Override
    public void setFromDate(String fromDate) {
        dateFrom.setText(fromDate);
    }

    @Override
    public void setToDate(String toDate) {
        dateTo.setText(toDate);
    }

    @Override
    public void startSearch(int deviceId, String fromDate, String fromTime, String toDate, String toTime) {
        Intent intent = new Intent(this, HistoryDetail.class);
        // These extra keys are what HistoryDetail receives; a renamed key here must also be
        // renamed wherever the extras are read.
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("FROM_DATE", fromDate);
        intent.putExtra("FROM_TIME", fromTime);
        intent.putExtra("TO_DATE", toDate);
        intent.putExtra("TO_TIME", toTime);
        startActivity(intent);
    }

    @Override
    public void showError() {
        Toast.makeText(this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInternetError() {
        Toast.makeText(this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_back) {
            mHistorySearchPresenter.getBack(this);
        } else if (id == R.id.text_date_from) {
            mHistorySearchPresenter.getCustomFromDate(fragManager);
        } else if (id == R.id.text_date_to) {
            mHistorySearchPresenter.getCustomToDate(fragManager);
        } else if (id == R.id.button_start_search) {
            // Uses the default locale so it reads back text written by the presenter's formatter,
            // which also uses the default locale.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date parsedFromDate = null;
            Date parsedToDate = null;
            try {
                parsedFromDate = dateTimeFormat.parse(dateFrom.getText().toString());
                parsedToDate = dateTimeFormat.parse(dateTo.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Without readable dates or loaded devices there is nothing to search.
            if (parsedFromDate == null || parsedToDate == null || mDeviceSpinner.getSelectedItem() == null) {
                showError();
                return;
            }
            // The date-time is split into a "yyyy-MM-dd" part and an "HH:mm" part, such as
            // "14:30", with Locale.ENGLISH so the digits stay ASCII whatever the device locale.
            String fromDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parsedFromDate);
            String fromTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(parsedFromDate);
            String toDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parsedToDate);
            String toTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(parsedToDate);
            // The spinner's entries are the Device objects given to setSpinnerAdapter, so the cast
            // matches what was loaded.
            Device selectedDevice = (Device) mDeviceSpinner.getSelectedItem();
            // The presenter checks these values and calls startSearch back to open the detail
            // screen.
            mHistorySearchPresenter.getSearchValues(selectedDevice.id, fromDate, fromTime, toDate, toTime);
        }
    }
}
