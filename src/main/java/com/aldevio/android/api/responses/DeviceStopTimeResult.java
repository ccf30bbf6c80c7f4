/*
 * Answer that carries a device's stop time as unparsed text.
 */
package com.aldevio.android.api.responses;

public class DeviceStopTimeResult {
    public String time;
}
