/*
 * Defines the devices page. The presenter keeps the device list and turns it into CheckableItemDTO
 * rows. Rows are ticked one by position or all at once, and the chosen ids are read back as a
 * list.
 */
package com.aldevio.android.tools.alert_data.devices;

import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;

import java.util.ArrayList;
import java.util.List;

public interface DevicesContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void onLoadingStarted();

        void onLoadingFinished();

        boolean isFilterApplied();

        void setDevices(ArrayList<Device> devices);

        Presenter getPresenter();

        void updateUi();
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void setDevices(ArrayList<Device> devices);

        void regenerateCheckableItemList();

        List<CheckableItemDTO> getCheckableItemList();

        /**
         * Looks a device up by its id, whereas toggleCheckableItem addresses a row by its list
         * position.
         */
        boolean isDeviceChecked(int id);

        void toggleCheckableItemList(boolean isChecked);

        void toggleCheckableItem(int position, boolean value);

        ArrayList<Integer> getSelectedDeviceIds();

        void setName(String name);

        String getName();

        /**
         * Takes edit_alert Device objects, whose ids are strings, unlike the add_alert Device,
         * whose id is an int.
         */
        void setSelectedDevices(ArrayList<com.aldevio.android.tools.alert_data.model.edit_alert.Device> devices);
    }
}
