package com.aldevio.android.api.responses;

import com.aldevio.android.models.Device;

import java.util.ArrayList;

/**
 * The devices changed since a given time, and the server's time of this answer.
 */
public class GetDevicesLatestResponse {
    public long time;
    public ArrayList<Device> items;
}
