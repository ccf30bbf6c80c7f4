/*
 * Holds the state of the geofence screen: the geofence list, the checkable items built from it,
 * the zones that start checked, and two zone-mode flags. The constructor registers this presenter
 * with its view. generateCheckableItemList must run after setData, and after setSelectedZones if
 * anything should start checked. The list it builds is the one the view's adapter displays, so
 * changes made here appear once the view refreshes. Toggling and collecting items both read that
 * list, so it must be generated first.
 */
package com.aldevio.android.tools.alert_data.geofencing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.R;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Geofence;
import com.aldevio.android.tools.alert_data.model.edit_alert.Zone;

import java.util.ArrayList;
import java.util.List;

public class GeofencingPresenter implements GeofencingContract.Presenter {
    private static final String TAG = GeofencingPresenter.class.getSimpleName();

    /**
     * Starts empty; setData replaces it, and it may then be null.
     */
    private ArrayList<Geofence> mList;
    /**
     * Stays null until generateCheckableItemList runs.
     */
    private ArrayList<CheckableItemDTO> mCheckableItemsList;
    /**
     * Zones that start checked; their ids are strings, unlike the int ids of the geofences.
     */
    private ArrayList<Zone> mSelectedZones;
    private boolean mZoneInChecked;
    private boolean mZoneOutChecked;
    private final GeofencingContract.View mView;
    private final SharedPreferences mPreferences;
    private final Context mContext;

    public GeofencingPresenter(Context context, @NonNull GeofencingContract.View view) {
        mList = new ArrayList<>();
        mZoneInChecked = false;
        mZoneOutChecked = false;
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        // Hands this presenter to the view during construction, so the view's presenter is set
        // before its onCreate.
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void toggleCheckableItemList(boolean value) {

        // Changes every item, in place, in the list shared with the adapter.
        for(CheckableItemDTO itemDto : mCheckableItemsList) {
            itemDto.setChecked(value);
        }
    }

    @Override
    public void toggleCheckableItem(int position, boolean value) {
        // -1 is the value the fragment uses for "item not found".
        if(position != -1) {
            if(mCheckableItemsList != null && mCheckableItemsList.size() >= position) {
                mCheckableItemsList.get(position).setChecked(value);
            }  else {
                Log.e(TAG, "toggleCheckableItem: mCheckableItemsList == null || mCheckableItemsList.size < position");
            }
        } else {
            Log.e(TAG, "toggleCheckableItem: position == null");
        }
    }

    @Override
    public ArrayList<Integer> getSelectedGeofences() {
        ArrayList<Integer> selectedZones = new ArrayList<>();

        // Keeps list order: if items 3, 5 and 7 exist and 3 and 7 are checked, the result is [3,
        // 7].
        for(int i = 0; i < mCheckableItemsList.size(); i++) {
            if(mCheckableItemsList.get(i).isChecked()) {
                selectedZones.add(mCheckableItemsList.get(i).getId());
            }
        }
        return selectedZones;
    }

    @Override
    public void setZoneType(int zoneType) {
        // 1 selects zone in only and 2 selects zone out only; -1 and any other value leave both
        // flags unchanged.
        switch (zoneType) {
            case 1:
                mZoneInChecked = true;
                mZoneOutChecked = false;
                break;
            case 2:
                mZoneInChecked = false;
                mZoneOutChecked = true;
                break;
            case -1:

                break;
        }
    }

    @Override
    public void setSelectedZones(ArrayList<Zone> list) {
        if(list != null) {
            // Only stored here; check states change the next time generateCheckableItemList runs.
            mSelectedZones = list;
        } else {
            Log.e(TAG, "setSelectedZones: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    @Override
    public void generateCheckableItemList() {
        //Transfer all zones/geofences to a CheckableItemDTO list in order to populate the ListView items
        mCheckableItemsList = new ArrayList<>();

        if(this.mList != null) {
            int geofenceCount = mList.size();

            for (int i = 0; i < geofenceCount; i++) {
                String itemText = mList.get(i).getValue();
                CheckableItemDTO adapterItem = new CheckableItemDTO();
                adapterItem.setItemText(itemText);
                int id = mList.get(i).getId();
                adapterItem.setId(id);
                // An item starts checked only when its id appears among the selected zones.
                boolean isChecked = isGeofenceSelected(id);
                adapterItem.setChecked(isChecked);
                mCheckableItemsList.add(adapterItem);
            }
        } else {
            Log.d(TAG, "generateCheckableItemList: mAlertsDataItem == null");
        }
    }

    private boolean isGeofenceSelected(int id) {
        boolean isChecked = false;

        // Ids are compared as text: geofence 12 matches a zone id "12" but not "012". An id of -1
        // is never checked.
        if(mSelectedZones != null && id != -1) {
            for(Zone zone : mSelectedZones) {
                if(String.valueOf(id).equals(zone.getId())) {
                    isChecked = true;
                    break;
                }
            }
        }

        return isChecked;
    }

    @Override
    public void setData(ArrayList<Geofence> list) {
        // Only stores the list; the checkable items are rebuilt on the next
        // generateCheckableItemList call.
        mList = list;
    }

    @Override
    public ArrayList<Geofence> getGeofences() {
        return mList;
    }

    @Override
    public List<CheckableItemDTO> getCheckableItemList() {
        return mCheckableItemsList;
    }

    @Override
    public void toggleZoneIn() {
        // Turning a mode on clears the other one; turning it off leaves both flags false.
        mZoneInChecked = !mZoneInChecked;
        if(mZoneInChecked) { mZoneOutChecked = false; }
    }

    @Override
    public void toggleZoneOut() {
        mZoneOutChecked = !mZoneOutChecked;
        if(mZoneOutChecked) { mZoneInChecked = false; }
    }

    @Override
    public boolean isZoneInChecked() {
        return mZoneInChecked;
    }

    @Override
    public boolean isZoneOutChecked() {
        return mZoneOutChecked;
    }

    @Override
    public int getZoneInOutSelection() {
        // Zone in is tested first. The toggles and setZoneType never leave both flags true.
        if (mZoneInChecked) {
            return 1;
        } else {
            if (mZoneOutChecked) {
                return 2;
            } else {
                return 0;
            }
        }
    }
}
