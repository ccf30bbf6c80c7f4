/*
 * Defines the geofences page, where the user ticks geofences and sets two separate toggles,
 * zone-in and zone-out. The presenter keeps the geofences as CheckableItemDTO rows, tracks both
 * toggles, and hands back the selected geofence ids and the zone selection.
 */
package com.aldevio.android.tools.alert_data.geofencing;

import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Geofence;
import com.aldevio.android.tools.alert_data.model.edit_alert.Zone;

import java.util.ArrayList;
import java.util.List;

public interface GeofencingContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onError(int errorResId);

        void onError(String message);

        void onLoadingStarted();

        void onLoadingFinished();

        boolean isFilterApplied();

        void setData(ArrayList<Geofence> list);

        void onZoneInToggled();

        void onZoneOutToggled();

        /**
         * The two zone toggles leave the view and presenter as a single int.
         */
        int getZoneInOutSelection();

        ArrayList<Integer> getSelectedGeofences();

        Presenter getPresenter();

        void updateUi();
    }

    interface Presenter {
        void onCreate();

        void onResume();

        void toggleCheckableItemList(boolean value);

        void toggleCheckableItem(int position, boolean value);

        ArrayList<Integer> getSelectedGeofences();

        /**
         * Sets the zone choice from one int, the same shape that getZoneInOutSelection returns.
         */
        void setZoneType(int zoneType);

        /**
         * Takes edit_alert Zone objects with string ids, while Geofence rows carry int ids, so
         * matching them needs a conversion.
         */
        void setSelectedZones(ArrayList<Zone> list);

        void generateCheckableItemList();

        void setData(ArrayList<Geofence> list);

        ArrayList<Geofence> getGeofences();

        List<CheckableItemDTO> getCheckableItemList();

        void toggleZoneIn();

        void toggleZoneOut();

        boolean isZoneInChecked();

        boolean isZoneOutChecked();

        int getZoneInOutSelection();
    }
}
