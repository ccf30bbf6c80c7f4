package com.aldevio.android.interfaces;

import java.util.ArrayList;

/**
 * Told when the user picks a device in a list, or ticks devices active or inactive.
 */
public interface IDeviceListener {
    void onDeviceSelected(int id, boolean closeLastFragment);

    void onDeviceChangeActive(int deviceId, boolean shouldShowMarker);

    void onDeviceChangeActive(ArrayList<Integer> deviceIds, boolean shouldShowMarker);
}
