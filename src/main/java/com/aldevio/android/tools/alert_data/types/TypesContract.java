/*
 * Defines the alert type page. The presenter keeps the types, tracks the chosen one by its
 * position, and holds that type's attribute value, either one Integer or a list of strings. For a
 * type with choices, it builds CheckableItemDTO rows for that position, and the view lays out the
 * matching custom controls. Custom events depend on the devices chosen on another page, so they
 * are fetched by the selected device ids.
 */
package com.aldevio.android.tools.alert_data.types;

import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Type;
import com.aldevio.android.tools.alert_data.model.edit_alert.Driver;
import com.aldevio.android.tools.alert_data.model.edit_alert.EventCustom;
import com.aldevio.android.tools.alert_data.model.edit_alert.Geofence;

import java.util.ArrayList;
import java.util.List;

public interface TypesContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResourceId);

        void onError(String errorMessage);

        void onLoadingStarted();

        void onLoadingFinished();

        /**
         * Both the Type and its position are passed, so the layout and the presenter's
         * position-based lists stay in step.
         */
        void createCustomItemsLayout(Type selectedType, int position);

        Presenter getPresenter();

        void updateUi();

        boolean isFilterApplied();

        void setTypes(ArrayList<Type> list);
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void setTypes(ArrayList<Type> types);

        ArrayList<Type> getTypes();

        List<CheckableItemDTO> getCheckableItemList(int position);

        void generateCheckableItemList(int position);

        void toggleCheckableItemList(boolean isChecked);

        void toggleCheckableItem(int position, boolean isChecked);

        int getSelectedTypePosition();

        void setSelectedTypePosition(int selectedTypePosition);

        /**
         * Sets the chosen type by name; findOutSelectedTypePosition then reports a boolean about
         * locating it among the types.
         */
        void setSelectedType(String type);

        boolean findOutSelectedTypePosition();

        void getCustomEventsByDevices(Type selectedType, int position);

        ArrayList<Integer> getSelectedDeviceIds();

        String getSelectedTypeName();

        String getSelectedAttributeName();

        String getSelectedAttributeType();

        /**
         * The value goes in as a String but comes out as an Integer; attributes with several
         * values are read through getSelectedAttributeValues instead.
         */
        void setSelectedAttributeValue(String value);

        Integer getSelectedAttributeValue();

        ArrayList<String> getSelectedAttributeValues();

        /**
         * These take an existing alert's geofences, drivers and custom events, each as edit_alert
         * id objects with string ids.
         */
        void setCheckedGeofences(ArrayList<Geofence> checkedGeofences);

        void setCheckedDriversChanged(ArrayList<Driver> checkedDriversChanged);

        void setCheckedCustomEvents(ArrayList<EventCustom> checkedCustomEvents);
    }
}
