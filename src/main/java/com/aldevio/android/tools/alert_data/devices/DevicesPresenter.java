/*
 * Keeps the device list for the devices screen and turns it into checkable items, one per device.
 * Each item's checked flag comes from a separate list of already selected devices. The screen
 * changes flags by position or all at once, and reads back the ids of the checked items.
 * regenerateCheckableItemList must run before the items are read or toggled, because until then
 * the item list is null.
 */
package com.aldevio.android.tools.alert_data.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicesPresenter implements DevicesContract.Presenter {

    private static final String TAG = DevicesPresenter.class.getSimpleName();
    private final Context mContext;
    private final DevicesContract.View mView;
    private final SharedPreferences mPreferences;
    private ArrayList<CheckableItemDTO> mCheckableItemsList;
    public List<CheckableItemDTO> mItems;

    private ArrayList<Device> mDevices;
    private String mName ="";
    /**
     * These devices use string ids, and they only decide which items start out checked.
     */
    private ArrayList<com.aldevio.android.tools.alert_data.model.edit_alert.Device> mSelectedDevices;


    public DevicesPresenter(Context context, @NonNull DevicesContract.View view) {
        mContext = context;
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
        mDevices=devices;
    }

    @Override
    public void regenerateCheckableItemList() {
        // A new list replaces the old one, so flags set since the last call are dropped. With no
        // devices, the list stays empty rather than null.
        mCheckableItemsList = new ArrayList<>();

        if (mDevices!=null){


            String item_text ;
            for (int i = 0; i <mDevices.size() ; i++) {

                    item_text=mDevices.get(i).getValue();

                    CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                    // For example, the item for device id 12 starts checked when a selected device
                    // has the id "12".
                    checkableItemDTO.setChecked(isDeviceChecked(mDevices.get(i).getId()));
                    checkableItemDTO.setItemText(item_text);
                    checkableItemDTO.setId(mDevices.get(i).getId());

                    mCheckableItemsList.add(checkableItemDTO);

            }
        } else {
            Log.d(TAG, "getCheckableItemList: mAlertsDataItem == null");
        }

    }

    @Override
    public List<CheckableItemDTO> getCheckableItemList() {
        return mCheckableItemsList;
    }

    @Override
    public boolean isDeviceChecked(int id) {
        boolean result = false;

        if (mSelectedDevices!=null){
            for (com.aldevio.android.tools.alert_data.model.edit_alert.Device device: mSelectedDevices) {
                // Ids are compared as text, so a selected id written as "012" would not match 12.
                if (device.getId().equals(String.valueOf(id))){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void toggleCheckableItemList(boolean isChecked) {

        // Throws NullPointerException if the item list has not been generated yet.
        for (CheckableItemDTO checkableItemDTO : mCheckableItemsList) {
            checkableItemDTO.setChecked(isChecked);
        }
    }

    @Override
    public void toggleCheckableItem(int position, boolean value) {

        if (position==-1){
            Log.e(TAG, "toggleCheckableItem: position == null");
            return;
        }

        // A null list and positions greater than the size are rejected here and only logged.
        if ( mCheckableItemsList == null || mCheckableItemsList.size() < position ) {
            Log.e(TAG, "toggleCheckableItem: mCheckableItemsList == null ||"
                    + " mCheckableItemsList.size < position");

            return;
        }

        mCheckableItemsList.get(position).setChecked(value);

    }


    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {

        // Ids come out in list order, which is the order of mDevices. The result is empty when
        // nothing is checked or the list was never built.
        ArrayList<Integer>result=new ArrayList<>();
        if (mCheckableItemsList !=null){
            for (int i = 0; i < mCheckableItemsList.size(); i++) {
                if (mCheckableItemsList.get(i).isChecked()){
                    result.add(mCheckableItemsList.get(i).getId());
                }
            }
        }

        return result;
    }

    @Override
    public void setName(String name) {
        mName =name;
    }

    @Override
    public void setSelectedDevices(ArrayList<com.aldevio.android.tools.alert_data.model.edit_alert.Device> devices) {
        mSelectedDevices=devices;
    }

    @Override
    public String getName() {
        return mName;
    }

}
