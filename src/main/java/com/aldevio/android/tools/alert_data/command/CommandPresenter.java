/*
 * Holds the state for choosing a device command while an alert is being set up, and loads the
 * commands that the currently selected devices support. The chosen command and the active flag are
 * static, so every presenter instance reads and writes the same values, and those values outlive
 * any single screen. Device ids are read from the hosting AlertsNavigationActivity, so the context
 * passed in must be that activity. Results and loading state go back to the screen through the
 * callbacks of CommandContract.View.
 */
package com.aldevio.android.tools.alert_data.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.api.API;
import com.aldevio.android.models.DeviceCommand;
import com.aldevio.android.tools.alert_data.AlertsNavigationActivity;
import com.aldevio.android.tools.alert_data.model.add_alert.CommandResponse;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;
import com.aldevio.android.tools.alert_data.model.edit_alert.Command;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommandPresenter implements CommandContract.Presenter {

    private static final String TAG = CommandPresenter.class.getSimpleName();
    private final Context mContext;
    private final CommandContract.View mView;
    private final SharedPreferences mPreferences;
    /**
     * Static, so it is shared by all CommandPresenter instances rather than kept per screen.
     */
    private static boolean isActive = false;
    /**
     * Static like isActive, so setCommandResponse on any one instance replaces the command seen by
     * all of them.
     */
    private static CommandResponse mCommand;
    private ArrayList<Device> mDevices;
    private Command mExistingCommand;

    public CommandPresenter(Context context, @NonNull CommandContract.View view) {
        mContext = context;
        // The presenter registers itself with the view here, so the view has its presenter as soon
        // as the constructor returns.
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
    public void setDevices(ArrayList<Device> devices) {
        mDevices = devices;
    }


    @Override
    public void setCommandResponse(CommandResponse command) {
        mCommand = command;
    }
    @Override
    public void setEditCommands(Command existingCommand) {
        mExistingCommand = existingCommand;
    }

    @Override
    public Command getExistingCommand() {
        return mExistingCommand;
    }

    @Override
    public void setActive(boolean active){
        isActive =active;
    }

    @Override
    public boolean getActive(){
        return isActive;
    }

    @Override
    public CommandResponse getSelectedCommand(){
        try {
            if (mCommand.getType()!=null){
              return mCommand ;
            }else {
                mCommand.setType("");
              return mCommand ;
            }
        }catch (Exception e){
            // Reached when mCommand is null, since getType() then throws; getMessage() may itself
            // be null here, and Log takes no null message.
            Log.d("getTypeError ", String.valueOf(e.getMessage()));
            if(mCommand != null){
                mCommand.setType("");
                return mCommand;
            }else
            // Create a new empty CommandResponse object.
                mCommand = new CommandResponse();
                mCommand.setType("");
                LinkedHashMap<String, String> linkedHashMapEmpty = new LinkedHashMap<>();
                mCommand.setStringParameters(linkedHashMapEmpty);
            return mCommand ;
        }
    }

    @Override
    public void getCommandsByDevicesIds() {
        // Loading starts before the id check, so the empty-id branch below must end it as well.
        mView.onLoadingStarted();
        ArrayList<Integer> selectedDeviceIds = getSelectedDeviceIds();

        if (selectedDeviceIds == null) {
            selectedDeviceIds = new ArrayList<>();
        }
        // With no device selected, no request is sent; the view is reset and shows a snackbar with
        // an empty message instead.
        if (selectedDeviceIds.isEmpty()) {
            mView.hideSpinner();
            mView.onLoadingFinished();
            mView.showSnackBar("");
            return;
        }

        // The request carries the stored API key, the current language and the selected ids, and
        // enqueue runs it asynchronously.
        Call<ArrayList<DeviceCommand>> call = API.getAlertsApi(mContext).getDevicesCommands(
                (String) DataSaver.getInstance(mContext).load("api_key"),
                LanguageHelper.getLanguage(mContext), selectedDeviceIds);

        call.enqueue(new Callback<ArrayList<DeviceCommand>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceCommand>> call, Response<ArrayList<DeviceCommand>> response) {
                if (response.isSuccessful()) {
                    ArrayList<DeviceCommand> list = response.body();
                    if (list != null) {
                      mView.initCommandsSpinner(list);
                      mView.onLoadingFinished();
                    }
                    mView.onLoadingFinished();
                }
                // Loading is ended on every response, including an HTTP error or a null body, in
                // which cases the spinner is left unchanged.
                mView.onLoadingFinished();
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceCommand>> call, Throwable t) {
                mView.showSnackBar("");
                mView.onLoadingFinished();
            }

        });
    }

    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        return ((AlertsNavigationActivity)
                mContext).getSelectedDeviceIds();
    }
}
