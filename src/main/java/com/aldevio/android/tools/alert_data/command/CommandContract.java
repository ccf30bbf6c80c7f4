/*
 * Defines the wizard's command page. The presenter receives the chosen devices and, when editing,
 * the alert's existing command. It asks for the commands those device ids support, and the view
 * fills a spinner with them or hides the spinner.
 */
package com.aldevio.android.tools.alert_data.command;

import com.aldevio.android.models.DeviceCommand;
import com.aldevio.android.tools.alert_data.model.add_alert.CommandResponse;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;
import com.aldevio.android.tools.alert_data.model.edit_alert.Command;

import java.util.ArrayList;

public interface CommandContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void initCommandsSpinner(ArrayList<DeviceCommand> commands);

        void hideSpinner();

        Presenter getPresenter();

        void showSnackBar(String message);

        void onLoadingStarted();

        void onLoadingFinished();
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void setDevices(ArrayList<Device> devices);

        void setCommandResponse(CommandResponse command);

        /**
         * The existing command comes in its edit_alert form, while getSelectedCommand returns the
         * add_alert CommandResponse that is sent when saving.
         */
        void setEditCommands(Command existingCommand);

        Command getExistingCommand();

        /**
         * Whether a command is sent at all is kept apart from which command is selected.
         */
        void setActive(boolean active);

        boolean getActive();

        CommandResponse getSelectedCommand();

        void getCommandsByDevicesIds();

        ArrayList<Integer> getSelectedDeviceIds();
    }
}
