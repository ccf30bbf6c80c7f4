/*
 * Drives a weekly time-slot grid: it takes one Schedule per day, ordered Monday to Sunday, marks
 * slots already chosen in a Schedules object, and turns the days' items into a grid whose outer
 * index is the time slot and whose inner index is the day. Callers set data with setData, and
 * optionally setSelectedSchedules, then call prepareDataForExcelPanel before reading titles or
 * cells or toggling anything. The toggle methods flip the active flag on the shared Item objects
 * in that grid, and getSelectedSchedules reads those flags back into per-day lists of slot ids.
 * Missing grid data is logged and reported to the view through onError.
 */
package com.aldevio.android.tools.alert_data.schedules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.R;
import com.aldevio.android.tools.alert_data.model.add_alert.Item;
import com.aldevio.android.tools.alert_data.model.add_alert.Schedule;
import com.aldevio.android.tools.alert_data.model.edit_alert.Schedules;
import com.aldevio.android.tools.alert_data.schedules.model.SelectedSchedules;

import java.util.ArrayList;
import java.util.List;

public class SchedulesPresenter implements SchedulesContract.Presenter {

    private final Context mContext;
    private final SchedulesContract.View mView;
    private final SharedPreferences mPreferences;
    private static final String TAG = SchedulesPresenter.class.getSimpleName();
    /**
     * Day rows in the order prepareDataForExcelPanel assumes: index 0 is Monday through index 6
     * Sunday. It is replaced by setData, and its Items are changed in place when earlier
     * selections are marked or cells are toggled.
     */
    private ArrayList<Schedule> mList = new ArrayList<>();
    /**
     * Row titles come from each day's title; column titles are the slot titles gathered in order
     * until the one titled 23:45.
     */
    private ArrayList<String> mRowTitlesList, mCellTitlesList;
    /**
     * Transposed grid built by changeRowsWithColumns and read as mCellsList.get(slot).get(day); it
     * stays null until prepareDataForExcelPanel runs with a non-null list.
     */
    private List<List<Item>> mCellsList;
    private boolean mSchedulingEnabled = false;

    /**
     * Saved per-day slot titles, read only by prepareDataForExcelPanel, so it must be set before
     * that call to affect the grid.
     */
    private Schedules mSchedules;

    public SchedulesPresenter(Context context, @NonNull SchedulesContract.View view) {
        mContext = context;
        // checkNotNull throws on a null view, so the presenter is never built without one; the
        // view is then handed this presenter.
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void setData(ArrayList<Schedule> list) {
        this.mList = list;
    }

    @Override
    public ArrayList<Schedule> getSchedules() {
        return mList;
    }

    @Override
    public void prepareDataForExcelPanel() {
        // With a null list the view gets an error and no grid is built, so titles and cells from
        // any earlier call stay as they were.
        if (mList != null) {

            mRowTitlesList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                mRowTitlesList.add(mList.get(i).getTitle());
            }

            mCellTitlesList = new ArrayList<>();
            boolean cellTitlesCompleted = false;


            // Each weekday maps to a fixed index, so the list needs an entry at that index for
            // every day present in mSchedules; a day left null keeps its items as they are.
            if (mSchedules != null) {
                if (mSchedules.getMonday() != null) {
                    mList.get(0).setItems(markSelectedIntervals((ArrayList) mList.get(0).getItems(), mSchedules.getMonday()));
                }
                if (mSchedules.getTuesday() != null) {
                    mList.get(1).setItems(markSelectedIntervals((ArrayList) mList.get(1).getItems(), mSchedules.getTuesday()));
                }
                if (mSchedules.getWednesday() != null) {
                    mList.get(2).setItems(markSelectedIntervals((ArrayList) mList.get(2).getItems(), mSchedules.getWednesday()));
                }
                if (mSchedules.getThursday() != null) {
                    mList.get(3).setItems(markSelectedIntervals((ArrayList) mList.get(3).getItems(), mSchedules.getThursday()));
                }
                if (mSchedules.getFriday() != null) {
                    mList.get(4).setItems(markSelectedIntervals((ArrayList) mList.get(4).getItems(), mSchedules.getFriday()));
                }
                if (mSchedules.getSaturday() != null) {
                    mList.get(5).setItems(markSelectedIntervals((ArrayList) mList.get(5).getItems(), mSchedules.getSaturday()));
                }
                if (mSchedules.getSunday() != null) {
                    mList.get(6).setItems(markSelectedIntervals((ArrayList) mList.get(6).getItems(), mSchedules.getSunday()));
                }
            }

            // Column titles are taken in order across all days until an item titled 23:45 is seen,
            // so with a full first day only Monday's slots supply them.
            List<List<Item>> originalCellsList = new ArrayList<>();



            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getItems().size(); j++) {
                    Item item = mList.get(i).getItems().get(j);
                    if (!cellTitlesCompleted && item != null && item.getTitle() != null) {
                        mCellTitlesList.add(item.getTitle());

                        // stop collecting column titles once the last time slot is reached
                        if (item.getTitle().equals("23:45")) {
                            cellTitlesCompleted = true;
                        }
                    } else {
                        Log.e(TAG, "initScheduleView: item == null");
                    }
                }

                // The new list holds the same Item objects, so later toggles on the grid also
                // change the Items inside mList.
                ArrayList<Item> cellsList = new ArrayList<>(mList.get(i).getItems());
                originalCellsList.add(cellsList);
            }

            // Example: 7 day lists of 3 items each become 3 slot lists of 7, and item 2 of day 4
            // lands at mCellsList.get(2).get(4).
            changeRowsWithColumns(originalCellsList);
        } else {
            Log.e(TAG, "prepareDataForExcelPanel: mList == null");
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Marks as active each item whose title equals one of the saved strings, stopping at the first
     * matching item for each string. The returned list is a copy holding the same Item objects, so
     * the originals are marked too. After logging, it returns null when either input is null.
     */
    private List<Item> markSelectedIntervals(ArrayList<Item> items, List<String> originalList) {

        ArrayList<Item> result = null;

        if (items != null && originalList != null) {

            result = new ArrayList<>(items);

            for (int i = 0; i < originalList.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (originalList.get(i).equals(items.get(j).getTitle())) {
                        result.get(j).setActive(true);
                        break;
                    }
                }
            }
        } else {
            Log.e(TAG, "markSelectedIntervals: items == null ||\n" +
                    "                originalList == null");
        }

        return result;
    }

    /**
     * The column count comes from the first row, so every row must have at least that many items.
     * An empty input leaves mCellsList as an empty list rather than null.
     */
    private void changeRowsWithColumns(List<List<Item>> originalCellsList) {
        mCellsList = new ArrayList<>();

        final int originalRows = originalCellsList.size();

        if (originalCellsList.size() > 0) {
            final int originalCols = originalCellsList.get(0).size();

            int i, j;
            for (i = 0; i < originalCols; i++) {
                mCellsList.add(new ArrayList<Item>());
                for (j = 0; j < originalRows; j++) {
                    mCellsList.get(i).add(originalCellsList.get(j).get(i));
                }
            }
        }
    }

    @Override
    public boolean toggleScheduleItem(int row, int column) {
        boolean result = true;

        if (mCellsList != null && mCellsList.size() > 0) {
            if (mCellsList.size() - 1 < row || mCellsList.get(0).size() - 1 < column) {
                Log.e(TAG, "toggleScheduleItem: row or column indexes are too high");
                mView.onError(R.string.errorHappened);
                result = false;
            } else {
                boolean active = mCellsList.get(row).get(column).getActive();
                mCellsList.get(row).get(column).setActive(!active);
            }
        } else {
            Log.e(TAG, "toggleScheduleItem: mCellsList == null");
            mView.onError(R.string.errorHappened);
            result = false;
        }

        return result;
    }

    @Override
    public ArrayList<String> getItemsRowsTitles() {
        return mRowTitlesList;
    }

    @Override
    public ArrayList<String> getItemsColumnTitles() {
        return mCellTitlesList;
    }

    @Override
    public List<List<Item>> getItemsForContent() {
        return mCellsList;
    }

    /**
     * Every slot of the day column at position takes the inverse of that day's first slot, so a
     * partly selected day becomes all on or all off depending on the first slot alone.
     */
    @Override
    public boolean toggleDay(int position) {
        boolean result = true;

        if (mCellsList != null) {
            boolean active = mCellsList.get(0).get(position).getActive();

            for (int i = 0; i < mCellsList.size(); i++) {
                mCellsList.get(i).get(position).setActive(!active);
            }
        } else {
            Log.e(TAG, "toggleDay: mCellsList == null");
            mView.onError(R.string.errorHappened);
            result = false;
        }

        return result;
    }

    @Override
    public boolean toggleWorkdays() {
        boolean result = true;

        if (mCellsList != null) {
            boolean active = mCellsList.get(0).get(0).getActive();

            for (int i = 0; i < mCellsList.size(); i++) {
                for (int j = 0; j < 5; j++) {
                    mCellsList.get(i).get(j).setActive(!active);
                }
            }

            for (int i = 0; i < mCellsList.size(); i++) {
                for (int j = 5; j <= 6; j++) {
                    mCellsList.get(i).get(j).setActive(false);
                }
            }
        } else {
            Log.e(TAG, "toggleWorkdays: mCellsList == null");
            mView.onError(R.string.errorHappened);
            result = false;
        }

        return result;
    }

    @Override
    public boolean toggleWeekends() {
        boolean result = true;

        if (mCellsList != null) {
            boolean active = mCellsList.get(0).get(5).getActive();

            for (int i = 0; i < mCellsList.size(); i++) {
                for (int j = 0; j < 5; j++) {
                    mCellsList.get(i).get(j).setActive(false);
                }
            }

            for (int i = 0; i < mCellsList.size(); i++) {
                for (int j = 5; j <= 6; j++) {
                    mCellsList.get(i).get(j).setActive(!active);
                }
            }
        } else {
            Log.e(TAG, "toggleWeekends: mCellsList == null");
            mView.onError(R.string.errorHappened);
            result = false;
        }

        return result;
    }

    @Override
    public boolean toggleAlways() {
        boolean result = true;

        if (mCellsList != null) {
            boolean active = mCellsList.get(0).get(0).getActive();

            for (int i = 0; i < mCellsList.size(); i++) {
                for (int j = 0; j < mCellsList.get(i).size(); j++) {
                    mCellsList.get(i).get(j).setActive(!active);
                }
            }
        } else {
            Log.e(TAG, "toggleAlways: mCellsList == null");
            mView.onError(R.string.errorHappened);
            result = false;
        }

        return result;
    }

    @Override
    public void toggleScheduling() {
        mSchedulingEnabled = !mSchedulingEnabled;
    }

    @Override
    public boolean isSchedulingEnabled() {
        return mSchedulingEnabled;
    }

    @Override
    public SelectedSchedules getSelectedSchedules() {

        SelectedSchedules schedules = new SelectedSchedules();

        if (mCellsList != null) {
            ArrayList<String> monday = new ArrayList<>();

            // Monday
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(0).getActive()) {
                    String id = mCellsList.get(i).get(0).getId();
                    monday.add(id);
                }
            }

            if (monday.size() > 0) {
                schedules.setMonday(monday);
            }

            // Tuesday
            ArrayList<String> tuesday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(1).getActive()) {
                    String id = mCellsList.get(i).get(1).getId();
                    tuesday.add(id);
                }
            }

            if (tuesday.size() > 0) {
                schedules.setTuesday(tuesday);
            }

            // Wednesday
            ArrayList<String> wednesday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(2).getActive()) {
                    String id = mCellsList.get(i).get(2).getId();
                    wednesday.add(id);
                }
            }

            if (wednesday.size() > 0) {
                schedules.setWednesday(wednesday);
            }

            // Thursday
            ArrayList<String> thursday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(3).getActive()) {
                    String id = mCellsList.get(i).get(3).getId();
                    thursday.add(id);
                }
            }

            if (thursday.size() > 0) {
                schedules.setThursday(thursday);
            }

            // Friday
            ArrayList<String> friday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(4).getActive()) {
                    String id = mCellsList.get(i).get(4).getId();
                    friday.add(id);
                }
            }

            if (friday.size() > 0) {
                schedules.setFriday(friday);
            }

            // Saturday
            ArrayList<String> saturday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(5).getActive()) {
                    String id = mCellsList.get(i).get(5).getId();
                    saturday.add(id);
                }
            }

            if (saturday.size() > 0) {
                schedules.setSaturday(saturday);
            }

            // Sunday
            ArrayList<String> sunday = new ArrayList<>();
            for (int i = 0; i < mCellsList.size(); i++) {
                if (mCellsList.get(i).get(6).getActive()) {
                    String id = mCellsList.get(i).get(6).getId();
                    sunday.add(id);
                }
            }

            if (sunday.size() > 0) {
                schedules.setSunday(sunday);
            }
        } else {
            Log.e(TAG, "toggleDay: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }

        return schedules;
    }

    @Override
    public void setSelectedSchedules(Schedules list) {
        mSchedules = list;
    }

    @Override
    public void enableScheduling() {
        mSchedulingEnabled = true;
    }
}
