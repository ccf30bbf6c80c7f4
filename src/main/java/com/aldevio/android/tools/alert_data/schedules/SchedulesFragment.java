/*
 * Shows a schedule grid and its toggle buttons as the view half of a presenter contract. The list
 * of Schedule objects reaches it as a JSON string in the fragment arguments. onCreate parses that
 * string back and gives it to the presenter. The presenter must be set through setPresenter before
 * onCreate, onResume or any toggle runs, because every path calls it without a null check. setData
 * and updateUi have the presenter build the header titles and the grid contents, then load them
 * into the adapter. Button clicks and adapter callbacks ask the presenter to toggle, and the grid
 * is redrawn only when the presenter returns true.
 */
package com.aldevio.android.tools.alert_data.schedules;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.google.android.gms.common.internal.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseFragment;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.model.add_alert.Schedule;
import com.aldevio.android.tools.alert_data.schedules.model.SelectedSchedules;

import hugo.weaving.DebugLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SchedulesFragment extends BaseFragment implements SchedulesContract.View,
        ExcelPanel.OnLoadMoreListener, SchedulesContract.AdapterView, View.OnClickListener {

    private static final String TAG = SchedulesFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the schedule list as JSON.
     */
    private static final String ARGUMENT_DATA = "data";

    private ExcelPanel epSchedules;

    private SchedulesContract.Presenter mPresenter;
    private SchedulesAdapter mAdapter;

    private Button bToggleWorkdays;
    private Button bToggleWeekends;
    private Button bToggleAlways;

    private Button bEnableScheduling;
    private CardView cvEnableScheduling;

    public static SchedulesFragment newInstance(@NonNull ArrayList<Schedule> data) {
        // Storing the list as a JSON string lets it sit in the arguments Bundle, which Android
        // keeps when the fragment is recreated. onCreate parses it back.
        String jsonData = new Gson().toJson(data);

        SchedulesFragment fragment = new SchedulesFragment();
        Bundle argument = new Bundle();
        argument.putString(ARGUMENT_DATA, jsonData);
        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(@NonNull SchedulesContract.Presenter presenter) {
        // checkNotNull throws on null, so a bad presenter fails here rather than at a later call.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 stands for "no message". A Snackbar also needs an attached view, so either case falls
        // back to logging.
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The string "-" is treated as no message and is only logged.
        if (getView() != null && errorMessage != null && !errorMessage.equals("-")) {
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    // BaseFragment

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before the argument data is read, so the presenter sees onCreate before
        // setData.
        mPresenter.onCreate();

        // We retrieve Argument's data
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_DATA)) {
            // The TypeToken keeps the Schedule element type, which is lost to erasure. Without it,
            // Gson would build the list from generic maps instead of Schedule objects.
            Type type = TypeToken.getParameterized(ArrayList.class, Schedule.class).getType();
            ArrayList<Schedule> list = (new Gson()).fromJson(getArguments().getString(ARGUMENT_DATA), type);
            mPresenter.setData(list);
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || " +
                    "ARGUMENT_DATA need to be passed as argument");
            // onCreate runs before onCreateView, so getView() is still null here and this call
            // only logs.
            onError(R.string.errorHappened);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedules, container, false);

        epSchedules = root.findViewById(R.id.excelPanel_schedules);

        bToggleWorkdays = root.findViewById(R.id.button_workdays);
        bToggleWorkdays.setOnClickListener(this);

        bToggleWeekends = root.findViewById(R.id.button_weekends);
        bToggleWeekends.setOnClickListener(this);

        bToggleAlways = root.findViewById(R.id.button_always);
        bToggleAlways.setOnClickListener(this);

        bEnableScheduling = root.findViewById(R.id.button_enable_scheduling);
        bEnableScheduling.setOnClickListener(this);

        cvEnableScheduling = root.findViewById(R.id.cardView_enable_scheduling);

        // Must run after epSchedules is found, because initViews attaches the listener and the
        // adapter to it.
        initViews();

        return root;
    }

    private void initViews() {
        epSchedules.setOnLoadMoreListener(this);

        mAdapter = new SchedulesAdapter(getContext(), this);
        mAdapter.enableFooter();
        mAdapter.enableHeader();
        epSchedules.setAdapter(mAdapter);
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    // Schedules View

    @Override
    public void setData(ArrayList<Schedule> list) {
        // The order matters: the presenter gets the list, then builds the titles and grid, and
        // only then are its getters read into the adapter.
        if (list != null) {
            mPresenter.setData(list);
            mPresenter.prepareDataForExcelPanel();

            mAdapter.setAllData(mPresenter.getItemsColumnTitles(), mPresenter.getItemsRowsTitles(), mPresenter.getItemsForContent());
        } else {
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public void onToggleWorkdays() {
        // The presenter returns true only when something changed. The whole grid is then rebound
        // so every cell re-reads its active state.
        if (mPresenter.toggleWorkdays()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleWeekends() {
        if (mPresenter.toggleWeekends()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleAlways() {
        if (mPresenter.toggleAlways()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleSchedulingClicked() {
        // The state is toggled first and then read back. Enabled swaps the button's text colour
        // with the card's background colour, and disabled restores them.
        mPresenter.toggleScheduling();

        if (mPresenter.isSchedulingEnabled()) {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bEnableScheduling.setText(R.string.scheduling_enabled);
        } else {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
            bEnableScheduling.setText(R.string.scheduling_disabled);
        }
    }

    @Override
    public boolean isSchedulingEnabled() {
        return mPresenter.isSchedulingEnabled();
    }

    @Override
    public SelectedSchedules getSelectedSchedules() {
        return mPresenter.getSelectedSchedules();
    }

    @Override
    public SchedulesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Only the enabled look is applied here; otherwise the button keeps whatever look the
        // layout or the last toggle gave it.
        if (mPresenter.isSchedulingEnabled()) {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bEnableScheduling.setText(R.string.scheduling_enabled);
        }

        // Same steps as setData, but it reuses data the presenter already holds.
        mPresenter.prepareDataForExcelPanel();
        mAdapter.setAllData(mPresenter.getItemsColumnTitles(), mPresenter.getItemsRowsTitles(), mPresenter.getItemsForContent());
    }

    // Schedules View -END

    // AdapterView

    @Override
    @DebugLog
    public void onTopItemToggled(int position) {
        // The position is the top header index that the adapter stored in the tag's row.
        if (mPresenter.toggleDay(position)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @DebugLog
    public void onItemToggled(int row, int column) {
        // The row and column come straight from the tapped body cell's tag.
        if (mPresenter.toggleScheduleItem(row, column)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // AdapterView - END

    // OnLoadMoreListener

    @Override
    public void onLoadMore() {

    }

    /**
     * Both paging callbacks are left empty; the grid is filled only through setData and updateUi.
     */
    @Override
    public void onLoadHistory() {

    }

    // OnLoadMoreListener - END

    @Override
    public void onClick(View view) {
        // Each button goes through the same method the contract exposes, so clicks and external
        // calls act the same way.
        switch (view.getId()) {
            case R.id.button_enable_scheduling:
                onToggleSchedulingClicked();
                break;
            case R.id.button_workdays:
                onToggleWorkdays();
                break;
            case R.id.button_weekends:
                onToggleWeekends();
                break;
            case R.id.button_always:
                onToggleAlways();
                break;
        }
    }
}
