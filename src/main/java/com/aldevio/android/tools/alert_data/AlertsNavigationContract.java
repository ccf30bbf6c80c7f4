/*
 * Defines the view and presenter sides of the alert wizard's host screen, which loads the data an
 * alert can be built from and then saves a new alert or edits an existing one. The presenter hands
 * out each piece of downloaded data (devices, types, geofences, notifications, schedules and
 * command info) for the wizard's pages. The view reports loading, errors and the save click back
 * to it. Saving and editing each come in two overloads that differ only in how the type's value is
 * passed: as one Integer, or as a type string with a list of strings.
 */
package com.aldevio.android.tools.alert_data;

import com.aldevio.android.tools.alert_data.model.add_alert.Device;
import com.aldevio.android.tools.alert_data.model.add_alert.Geofence;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.model.add_alert.Schedule;
import com.aldevio.android.tools.alert_data.model.add_alert.Type;
import com.aldevio.android.tools.alert_data.model.edit_alert.Command;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.aldevio.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.aldevio.android.tools.alert_data.schedules.model.SelectedSchedules;

import java.util.ArrayList;
import java.util.Map;

public interface AlertsNavigationContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void onLoadingStarted();

        void onLoadingFinished();

        /**
         * The host view answers for the chosen device ids, which other pages need before they can
         * fetch device-dependent data.
         */
        ArrayList<Integer> getSelectedDeviceIds();

        void onSaveAlertClicked();

        void finishActivity();

        void showSnackBar(String message);
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void getData();

        ArrayList<Device> getDevices();

        ArrayList<Type> getTypes();

        ArrayList<Geofence> getGeofences();

        ArrayList<Notification> getNotifications();

        ArrayList<Schedule> getSchedules();

        /**
         * Returns the edit_alert Command form, the one an existing alert's command arrives in.
         */
        Command getCommandInfo();

        /**
         * Overload for a type whose value is one Integer. It takes both a single geofence and a
         * list of geofences, and passes schedulesActive and commandActive beside the schedule and
         * command data they belong to.
         */
        void saveAlert(String alertName, String alertTypesId, Integer typesData, ArrayList<Integer> devices, Integer geofence,
                       ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters);

        /**
         * Overload for a type whose value is a list of strings, with the type named by its own
         * string.
         */
        void saveAlert(String name, String alertTypesId, String type, ArrayList<String> typesData, ArrayList<Integer> devices,
                       Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters);

        /**
         * Same inputs as the first saveAlert, plus the id of the alert being changed.
         */
        void editAlert(Integer alertId, String alertName, String alertTypesId, Integer typesData, ArrayList<Integer> devices,
                       Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters);

        /**
         * Same inputs as the second saveAlert, plus the id of the alert being changed.
         */
        void editAlert(Integer alertId, String name, String alertTypesId, String type, ArrayList<String> typesData,
                       ArrayList<Integer> devices, Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive,
                       SelectedSchedules schedules, SelectedNotifications notifications, boolean commandActive,
                       String commandType, Map<String, String> parameters);

        /**
         * The id goes in as an Integer but comes out as a primitive int.
         */
        void setAlertId(Integer alertId);

        int getAlertId();

        EditAlertDataResult getEditAlertData();

        /**
         * Add and edit downloads are tracked by separate flags, since each mode loads a different
         * result.
         */
        boolean isAddAlertDataDownloaded();

        boolean isEditAlertDataDownloaded();
    }
}
