/*
 * One recorded point of a history item: coordinates as text, motion values and per-sensor
 * readings.
 */
package com.aldevio.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryItemCoord implements Serializable {
    public String lat;
    public String lng;
    public String raw_time;
    public double altitude;
    public double speed;
    public double course;
    /**
     * Seconds since the epoch.
     */
    public long time;
    public ArrayList<HistorySensorData> sensors_data;

    /**
     * The point's time in milliseconds.
     */
    public long getTimestamp() {
        // Seconds to milliseconds in long arithmetic, e.g. 1500000000 becomes 1500000000000.
        return time * 1000;
    }
}
