/*
 * Defines the schedules page, which shows the week as a grid of days and slots with header cells.
 * The presenter turns the Schedule list into row titles, column titles and rows of Item for the
 * grid. It flips single slots, whole days, workdays, weekends or every slot, and collects the
 * ticked slots into SelectedSchedules. A separate switch turns scheduling on or off as a whole.
 */
package com.aldevio.android.tools.alert_data.schedules;

import com.aldevio.android.tools.alert_data.model.add_alert.Item;
import com.aldevio.android.tools.alert_data.model.add_alert.Schedule;
import com.aldevio.android.tools.alert_data.model.edit_alert.Schedules;
import com.aldevio.android.tools.alert_data.schedules.model.SelectedSchedules;

import java.util.ArrayList;
import java.util.List;

public interface SchedulesContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void onLoadingStarted();

        void onLoadingFinished();

        void setData(ArrayList<Schedule> list);

        void onToggleWorkdays();

        void onToggleWeekends();

        void onToggleAlways();

        void onToggleSchedulingClicked();

        boolean isSchedulingEnabled();

        SelectedSchedules getSelectedSchedules();

        Presenter getPresenter();

        void updateUi();
    }

    /** What the schedule grid tells its fragment. */
    interface AdapterView {
        /**
         * position picks a day header, while row and column together address one slot.
         */
        void onTopItemToggled(int position);

        void onItemToggled(int row, int column);
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void setData(ArrayList<Schedule> list);

        ArrayList<Schedule> getSchedules();

        /**
         * Builds the titles and content lists below from the data given to setData, so it has to
         * run before they are read.
         */
        void prepareDataForExcelPanel();

        /**
         * Each toggle reports a boolean back to its caller.
         */
        boolean toggleScheduleItem(int row, int column);

        ArrayList<String> getItemsRowsTitles();

        ArrayList<String> getItemsColumnTitles();

        List<List<Item>> getItemsForContent();

        boolean toggleDay(int position);

        boolean toggleWorkdays();

        boolean toggleWeekends();

        boolean toggleAlways();

        void toggleScheduling();

        boolean isSchedulingEnabled();

        SelectedSchedules getSelectedSchedules();

        /**
         * Takes the edit form, one list of slot strings per weekday, unlike the Schedule list that
         * setData takes.
         */
        void setSelectedSchedules(Schedules list);

        void enableScheduling();
    }
}
