/*
 * A titled group of devices, with a copy constructor.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.Device;

import java.util.ArrayList;

public class GetDevicesItem {

    public String title;
    public ArrayList<Device> items;

    /**
     * Builds a new list with a new Device made from each source device; a null source or source
     * list throws NullPointerException.
     */
    public GetDevicesItem(GetDevicesItem another) {
        this.title = another.title;
        this.items = new ArrayList<>();
        for (Device device : another.items) {
            this.items.add(new Device(device));
        }
    }

}
