/*
 * Backs the alert add/edit screen: it loads the choices for a new alert from the alerts API, loads
 * an existing alert's settings when editing, and sends the finished form back as a create or edit
 * request. onCreate calls getData, which fetches the add-alert data first and, only after that
 * succeeds and an alert id has been set, chains a second request for the edit data. The view reads
 * the stored results through the list getters and getCommandInfo, then calls one of the saveAlert
 * or editAlert overloads. Each request reports back through the view's loading, error and finish
 * callbacks. setAlertId must run before getData for edit data to be requested.
 */
package com.aldevio.android.tools.alert_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.tools.alert_data.model.add_alert.AlertsDataItem;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;
import com.aldevio.android.tools.alert_data.model.add_alert.Geofence;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.model.add_alert.Schedule;
import com.aldevio.android.tools.alert_data.model.add_alert.Type;
import com.aldevio.android.tools.alert_data.model.edit_alert.Command;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.aldevio.android.tools.alert_data.notifications.model.AddAlertResult;
import com.aldevio.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.aldevio.android.tools.alert_data.schedules.model.SelectedSchedules;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter half of AlertsNavigationContract; all network results are kept in fields and handed to
 * the view on demand.
 */
public class AlertsNavigationPresenter implements AlertsNavigationContract.Presenter {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = AlertsNavigationPresenter.class.getSimpleName();

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final AlertsNavigationContract.View mView;

    /**
     * Stays null until the first successful add-alert response; every list getter checks it and
     * falls back to an empty list.
     */
    private AlertsDataItem mAlertsDataItem = null;
    /**
     * Starts as an empty result from the constructor, so getCommandInfo and getEditAlertData have
     * an object to work on before, or without, an edit download.
     */
    private EditAlertDataResult mEditAlertDataResult;
    /**
     * -1 means no existing alert is being edited; getData only requests edit data when this holds
     * another value.
     */
    private int mAlertId = -1;
    /**
     * Set to true only after the add-alert data has been stored.
     */
    private boolean mAddAlertDataDownloaded = false;
    /**
     * Set to true only after the edit data has been stored.
     */
    private boolean mEditAlertDataDownloaded = false;

    /**
     * Wires the presenter to its view: a null view is rejected by checkNotNull, then the view
     * receives this presenter through setPresenter.
     */
    public AlertsNavigationPresenter(Context context, @NonNull AlertsNavigationContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mEditAlertDataResult = new EditAlertDataResult();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Starts loading as soon as the screen is created; an alert id set after this point does not
     * trigger an edit download.
     */
    @Override
    public void onCreate() {
        getData();
    }

    @Override
    public void onResume() {

    }

    /**
     * Requests the add-alert data and, on success when mAlertId is not -1, requests the edit data
     * in turn. Each path through the callbacks, success or failure, ends with onLoadingFinished,
     * and failures also call onError.
     */
    @Override
    public void getData() {
        // Pairs with the onLoadingFinished calls in the callbacks below; with an alert id, loading
        // stays on across both requests.
        mView.onLoadingStarted();
        // The API key comes from DataSaver under "api_key" and is cast to String; the language is
        // sent as LanguageHelper returns it.
        Call<AlertsDataItem> call = API.getAlertsApi(mContext).getAddAlertData((String) DataSaver.getInstance(mContext).load("api_key"), LanguageHelper.getLanguage(mContext));
        call.enqueue(new Callback<AlertsDataItem>() {
            @Override
            public void onResponse(Call<AlertsDataItem> call, Response<AlertsDataItem> response) {
                // Retrofit counts a response as successful for a 2xx status code; anything else
                // goes to the error branch further down.
                if (response.isSuccessful()) {
                    AlertsDataItem result = response.body();
                    if (result != null) {
                        mAlertsDataItem = result;
                        // The add data is stored and flagged before the edit request is sent, so
                        // the lists stay available even if the edit request later fails.
                        mAddAlertDataDownloaded = true;
                        // When editing an existing alert, its current data is loaded as well
                        if (mAlertId != -1){
                            // Sent only from inside the first callback, so the edit data is always
                            // requested after the add-alert data has arrived, never in parallel
                            // with it.
                            Call<EditAlertDataResult> callEdit = API.getAlertsApi(mContext).getEditAlertData((String) DataSaver.getInstance(mContext).load("api_key"), LanguageHelper.getLanguage(mContext), mAlertId);
                            callEdit.enqueue(new Callback<EditAlertDataResult>() {
                                @Override
                                public void onResponse(Call<EditAlertDataResult> call, Response<EditAlertDataResult> response) {
                                    // Same 2xx test as the outer request, applied to the edit
                                    // response.
                                    if (response.isSuccessful()){
                                        EditAlertDataResult result = response.body();
                                        if (result != null){
                                            // Replaces the empty placeholder made in the
                                            // constructor; getCommandInfo reads from this object
                                            // afterwards.
                                            mEditAlertDataResult = result;
                                            mView.onLoadingFinished();
                                            mEditAlertDataDownloaded = true;
                                        }else {
                                            // A 2xx reply with no body is reported as a general
                                            // error rather than stored.
                                            Log.d(TAG, "onResponse: result=null");
                                            mView.onLoadingFinished();
                                            mView.onError(R.string.errorHappened);
                                        }
                                    }else {
                                        // Logs the HTTP status and error body, then shows the
                                        // general error message.
                                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                        mView.onLoadingFinished();
                                        mView.onError(R.string.errorHappened);
                                    }
                                }

                                @Override
                                public void onFailure(Call<EditAlertDataResult> call, Throwable t) {
                                    // Transport failure (no response at all), so the view shows
                                    // the network-connection message instead of the general error.
                                    Log.e(TAG, "onFailure: error=" + t.getMessage());
                                    mView.onLoadingFinished();
                                    mView.onError(R.string.check_network_connection);
                                }
                            });
                        }else {
                            // No alert is being edited, so the add data alone completes the load.
                            mView.onLoadingFinished();
                        }


                    }else {
                        // Successful status but an empty body; mAlertsDataItem stays unchanged and
                        // the download flag stays false.
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                }else {
                    // Non-2xx reply to the add-alert request; nothing is stored and the edit
                    // request is never sent.
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AlertsDataItem> call, Throwable t) {
                // Network failure on the first request also skips the edit request entirely.
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });

    }

    /**
     * Returns the item's device list cast to ArrayList, or a new empty list when the add-alert
     * data has not been loaded yet.
     */
    @Override
    public ArrayList<Device> getDevices() {
        ArrayList<Device> response = new ArrayList<>();
        if (mAlertsDataItem != null){
            response = (ArrayList<Device>) mAlertsDataItem.getDevices();
        }else {
            Log.e(TAG, "getDevices: mAlertsDataItem == null");
        }
        return response;
    }

    /**
     * Returns the alert types from the loaded data, or an empty list before loading.
     */
    @Override
    public ArrayList<Type> getTypes() {
        ArrayList<Type> response = new ArrayList<>();
        if (mAlertsDataItem != null){
            response = (ArrayList<Type>) mAlertsDataItem.getTypes();
        }else {
            Log.e(TAG, "getTypes: mAlertsDataItem == null");
        }
        return response;
    }

    /**
     * Returns the geofences from the loaded data, or an empty list before loading.
     */
    @Override
    public ArrayList<Geofence> getGeofences() {
        ArrayList<Geofence> response = new ArrayList<>();
        if (mAlertsDataItem != null){
            response = (ArrayList<Geofence>) mAlertsDataItem.getGeofences();
        }else {
            Log.e(TAG, "getGeofences: mAlertsDataItem == null");
        }
        return response;
    }

    /**
     * Returns the notification options from the loaded data, or an empty list before loading.
     */
    @Override
    public ArrayList<Notification> getNotifications() {
        ArrayList<Notification> notificationsResult = new ArrayList<>();
        if (mAlertsDataItem != null){
            notificationsResult = (ArrayList<Notification>) mAlertsDataItem.getNotifications();
        }else {
            Log.e(TAG, "getNotifications: mAlertsDataItem == null");
        }

        return notificationsResult;
    }

    /**
     * Returns the schedules from the loaded data, or an empty list before loading.
     */
    @Override
    public ArrayList<Schedule> getSchedules() {
        ArrayList<Schedule> schedulesResult = new ArrayList<>();
        if (mAlertsDataItem != null){
            schedulesResult = (ArrayList<Schedule>) mAlertsDataItem.getSchedules();
        }else {
            Log.e(TAG, "getSchedules: mAlertsDataItem == null");
        }

        return schedulesResult;
    }

    /**
     * Returns the stored alert's command, or a freshly constructed Command when no edit data has
     * loaded or the alert has no command.
     */
    @Override
    public Command getCommandInfo() {
        Command returnableCommands = new Command();

        // getItem is checked first, so getCommand is only called on a present item.
        if (mEditAlertDataResult.getItem() != null && mEditAlertDataResult.getItem().getCommand() != null){
            returnableCommands = mEditAlertDataResult.getItem().getCommand();
        }else {
            Log.e(TAG, "getCommands: mEditAlertDataResult.getCommands == null");
        }

        return returnableCommands;
    }

    /**
     * Creates an alert whose type takes a single value, sent as a one-entry map keyed by the type
     * id. For example, alertTypesId "x" with typesData 80 gives {"x": "80"}; a null typesData
     * becomes the text "null" through String.valueOf.
     */
    @Override
    public void saveAlert(String alertName, String alertTypesId, Integer typesData, ArrayList<Integer> devices, Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules, SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters) {
        // An enabled command still set to "defaultType" stops the save with a snackbar, and no
        // request is sent.
        if (commandActive && commandType.equals("defaultType")){
            mView.showSnackBar("No command selected!");
        }else {
            // Loading only starts once the command check has passed.
            mView.onLoadingStarted();

            // Logs the command parameters under their own tag before sending.
            Log.d("ParametersToSend", parameters.toString());

            // Language falls back to "en" when LanguageHelper returns "-" or an empty string.
            // Schedule fields are sent only when schedulesActive is true; a null or false
            // schedulesActive sends null for the flag and all seven days. Each notification
            // channel sends 1 when active, otherwise null. The email, webhook and SMS inputs are
            // sent whenever they are non-null, whether or not that channel is active. The command
            // flag is always 1 or 0, and a "defaultType" command is sent as null.
            Call<AddAlertResult> call = API.getAlertsApi(mContext).addAlert(
                    (String) DataSaver.getInstance(mContext).load("api_key"),
                    (!LanguageHelper.getLanguage(mContext).equals("-") && !LanguageHelper.getLanguage(mContext).equals("")) ? LanguageHelper.getLanguage(mContext) : "en",
                    alertName,
                    alertTypesId,
                    ImmutableMap.of(alertTypesId, String.valueOf(typesData)),

                    devices,
                    geofence,
                    geofences,
                    (schedulesActive != null && schedulesActive) ? 1 : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getMonday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getTuesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getWednesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getThursday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getFriday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSaturday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSunday() : null,
                    (notifications != null && notifications.getSoundNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().getInput() != null) ? notifications.getEmailNotification().getInput() : null,
                    (notifications != null && notifications.getPushNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().getInput() != null) ? notifications.getWebhookNotification().getInput() : null,
                    (notifications != null && notifications.getSmsNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getSmsNotification().getInput() != null) ? notifications.getSmsNotification().getInput() : null,
                    commandActive ? 1 : 0,
                    !commandType.equals("defaultType") ? commandType : null,
                    parameters

            );


            // A 2xx reply with a body closes the screen through finishActivity; every other
            // outcome keeps the screen open and shows an error.
            call.enqueue(new Callback<AddAlertResult>() {
                @Override
                public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                    if (response.isSuccessful()){
                        AddAlertResult result = response.body();
                        if (result != null){
                            // Loading is ended before the activity is finished.
                            mView.onLoadingFinished();
                            mView.finishActivity();
                        }else {
                            Log.d(TAG, "onResponse: result=null");
                            mView.onLoadingFinished();
                            mView.onError(R.string.errorHappened);
                        }
                    }else {
                        // Non-2xx reply: logs the status and error body, and the screen stays
                        // open.
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                }

                @Override
                public void onFailure(Call<AddAlertResult> call, Throwable t) {
                    // Network failure: shows the connection message, and the form stays as filled
                    // in.
                    Log.e(TAG, "onFailure: error=" + t.getMessage());
                    mView.onLoadingFinished();
                    mView.onError(R.string.check_network_connection);
                }
            });
        }
    }

    /**
     * Creates an alert whose type carries several values. They are flattened into one map keyed by
     * the type name plus an index, and the remaining fields are sent exactly as in the
     * single-value overload. The same "defaultType" guard stops the save before any request.
     */
    @Override
    public void saveAlert(String name, String alertTypesId, String type, ArrayList<String> typesData, ArrayList<Integer> devices, Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules, SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters) {
        if (commandActive && commandType.equals("defaultType")){
            mView.showSnackBar("No command selected!");
        }else {

            // Each value is sent under an indexed key, e.g. "type[0]", "type[1]"
            ImmutableMap.Builder<String, String> typesMapBuilder = ImmutableMap.builder();
            // For example, type "t" with ["a", "b"] gives {"t[0]": "a", "t[1]": "b"}. The index
            // makes each key unique, so ImmutableMap.Builder never receives a duplicate key. An
            // empty list sends an empty map.
            for (int i = 0; i < typesData.size(); i++){
                typesMapBuilder.put(type + "[" + i + "]", typesData.get(i));
            }

            // Loading starts after the map is built; here the guard and the map building both run
            // before it.
            mView.onLoadingStarted();
            // Same argument order and null rules as the single-value saveAlert, differing only in
            // the types map.
            Call<AddAlertResult> call = API.getAlertsApi(mContext).addAlert(
                    (String) DataSaver.getInstance(mContext).load("api_key"),
                    (!LanguageHelper.getLanguage(mContext).equals("-") && !LanguageHelper.getLanguage(mContext).equals("")) ? LanguageHelper.getLanguage(mContext) : "en",
                    name,
                    alertTypesId,
                    typesMapBuilder.build(),
                    devices,
                    geofence,
                    geofences,
                    (schedulesActive != null && schedulesActive) ? 1 : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getMonday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getTuesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getWednesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getThursday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getFriday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSaturday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSunday() : null,
                    (notifications != null && notifications.getSoundNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().getInput() != null) ? notifications.getEmailNotification().getInput() : null,
                    (notifications != null && notifications.getPushNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().getInput() != null) ? notifications.getWebhookNotification().getInput() : null,
                    (notifications != null && notifications.getSmsNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getSmsNotification().getInput() != null) ? notifications.getSmsNotification().getInput() : null,
                    commandActive ? 1 : 0,
                    !commandType.equals("defaultType") ? commandType : null,
                    parameters
            );
            // Same outcome handling as the other create request: finish on a body, error message
            // otherwise.
            call.enqueue(new Callback<AddAlertResult>() {
                @Override
                public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                    if (response.isSuccessful()){
                        AddAlertResult result = response.body();
                        if (result != null){
                            mView.onLoadingFinished();
                            mView.finishActivity();
                        }else {
                            Log.d(TAG, "onResponse: result=null");
                            mView.onLoadingFinished();
                            mView.onError(R.string.errorHappened);
                        }
                    }else {
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                }

                @Override
                public void onFailure(Call<AddAlertResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: error=" + t.getMessage());
                    mView.onLoadingFinished();
                    mView.onError(R.string.check_network_connection);
                }
            });
        }
    }

    /**
     * Updates the existing alert alertId with a single type value, mapped to {alertTypesId: value}
     * as in saveAlert. Unlike the save overloads, there is no "defaultType" guard, so the request
     * is always sent.
     */
    @Override
    public void editAlert(Integer alertId, String alertName, String alertTypesId, Integer typesData, ArrayList<Integer> devices, Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules, SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters) {
            // Loading starts right away because there is no check beforehand.
            mView.onLoadingStarted();
            // Language is passed exactly as LanguageHelper returns it, without the "en" fallback
            // used when adding. The schedule, notification and command fields follow the same
            // null-or-1 rules as saveAlert.
            Call<AddAlertResult> call = API.getAlertsApi(mContext).editAlert(
                    (String) DataSaver.getInstance(mContext).load("api_key"),
                    LanguageHelper.getLanguage(mContext),
                    alertId,
                    alertName,
                    alertTypesId,
                    ImmutableMap.of(alertTypesId, String.valueOf(typesData)),
                    devices,
                    geofence,
                    geofences,
                    (schedulesActive != null && schedulesActive) ? 1 : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getMonday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getTuesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getWednesday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getThursday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getFriday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSaturday() : null,
                    (schedulesActive != null && schedulesActive) ? schedules.getSunday() : null,
                    (notifications != null && notifications.getSoundNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getEmailNotification().getInput() != null) ? notifications.getEmailNotification().getInput() : null,
                    (notifications != null && notifications.getPushNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getWebhookNotification().getInput() != null) ? notifications.getWebhookNotification().getInput() : null,
                    (notifications != null && notifications.getSmsNotification().isActive()) ? 1 : null,
                    (notifications != null && notifications.getSmsNotification().getInput() != null) ? notifications.getSmsNotification().getInput() : null,
                    commandActive ? 1 : 0,
                    !commandType.equals("defaultType") ? commandType : null,
                    parameters

            );

            // A 2xx reply with a body ends the screen; otherwise an error is shown and the screen
            // stays open.
            call.enqueue(new Callback<AddAlertResult>() {
                @Override
                public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                    if (response.isSuccessful()){
                        AddAlertResult result = response.body();
                        if (result != null){
                            mView.onLoadingFinished();
                            mView.finishActivity();
                        }else {
                            Log.d(TAG, "onResponse: result=null");
                            mView.onLoadingFinished();
                            mView.onError(R.string.errorHappened);
                        }
                    }else {
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                }

                @Override
                public void onFailure(Call<AddAlertResult> call, Throwable t) {
                    // Network failure during the update shows the connection message.
                    Log.e(TAG, "onFailure: error=" + t.getMessage());
                    mView.onLoadingFinished();
                    mView.onError(R.string.check_network_connection);
                }
            });
    }

    /**
     * Updates the existing alert alertId with several type values, flattened into indexed keys
     * exactly as in the multi-value saveAlert. It then sends the same edit request as the
     * single-value editAlert.
     */
    @Override
    public void editAlert(Integer alertId, String name, String alertTypesId, String type, ArrayList<String> typesData, ArrayList<Integer> devices, Integer geofence, ArrayList<Integer> geofences, Boolean schedulesActive, SelectedSchedules schedules, SelectedNotifications notifications, boolean commandActive, String commandType, Map<String, String> parameters) {

        // Each value is sent under an indexed key, e.g. "type[0]", "type[1]"
        ImmutableMap.Builder<String, String> typesMapBuilder = ImmutableMap.builder();
        // Builds "type[i]" keys in list order, so the first value gets index 0. An empty typesData
        // sends an empty map.
        for (int i = 0; i < typesData.size(); i++){
            typesMapBuilder.put(type + "[" + i + "]", typesData.get(i));
        }

        // Loading starts after the map is built and is ended by every callback branch below.
        mView.onLoadingStarted();
        // Same field order and null rules as the other editAlert, with the built indexed map as
        // the types argument.
        Call<AddAlertResult> call = API.getAlertsApi(mContext).editAlert(
                (String) DataSaver.getInstance(mContext).load("api_key"),
                LanguageHelper.getLanguage(mContext),
                alertId,
                name,
                alertTypesId,
                typesMapBuilder.build(),
                devices,
                geofence,
                geofences,
                (schedulesActive != null && schedulesActive) ? 1 : null,
                (schedulesActive != null && schedulesActive) ? schedules.getMonday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getTuesday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getWednesday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getThursday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getFriday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getSaturday() : null,
                (schedulesActive != null && schedulesActive) ? schedules.getSunday() : null,
                (notifications != null && notifications.getSoundNotification().isActive()) ? 1 : null,
                (notifications != null && notifications.getEmailNotification().isActive()) ? 1 : null,
                (notifications != null && notifications.getEmailNotification().getInput() != null) ? notifications.getEmailNotification().getInput() : null,
                (notifications != null && notifications.getPushNotification().isActive()) ? 1 : null,
                (notifications != null && notifications.getWebhookNotification().isActive()) ? 1 : null,
                (notifications != null && notifications.getWebhookNotification().getInput() != null) ? notifications.getWebhookNotification().getInput() : null,
                (notifications != null && notifications.getSmsNotification().isActive()) ? 1 : null,
                (notifications != null && notifications.getSmsNotification().getInput() != null) ? notifications.getSmsNotification().getInput() : null,
                commandActive ? 1 : 0,
                !commandType.equals("defaultType") ? commandType : null,
                parameters
        );
        // Same result handling as the other update: finish on a body, error message otherwise.
        call.enqueue(new Callback<AddAlertResult>() {
            @Override
            public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                if (response.isSuccessful()) {
                    AddAlertResult result = response.body();
                    if (result != null) {
                        mView.onLoadingFinished();
                        mView.finishActivity();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AddAlertResult> call, Throwable t) {
                // Network failure: the connection message is shown and the screen stays open.
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }

    /**
     * Must be called before onCreate or getData, because getData reads mAlertId to decide whether
     * to fetch the edit data.
     */
    @Override
    public void setAlertId(Integer alertId) {
        mAlertId = alertId;
    }

    /**
     * Returns -1 while no alert is being edited.
     */
    @Override
    public int getAlertId() {
        return mAlertId;
    }

    /**
     * Returns the empty placeholder from the constructor until the edit download succeeds.
     */
    @Override
    public EditAlertDataResult getEditAlertData() {
        return mEditAlertDataResult;
    }

    /**
     * True only after a successful add-alert response with a body.
     */
    @Override
    public boolean isAddAlertDataDownloaded() {
        return mAddAlertDataDownloaded;
    }

    /**
     * True only after a successful edit response with a body; it stays false when no alert id was
     * set.
     */
    @Override
    public boolean isEditAlertDataDownloaded() {
        return mEditAlertDataDownloaded;
    }
}
