/*
 * One device's history over a searched range: its stretches of movement and stops, sensor
 * definitions, status classes with icons, and totals kept as preformatted text.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemClass;
import com.aldevio.android.models.HistoryItemImage;
import com.aldevio.android.models.HistorySensor;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHistoryResult implements Serializable {
    public HistoryDevice device;
    public ArrayList<HistoryItem> items;
    public ArrayList<HistorySensor> sensors;
    public ArrayList<HistoryItemClass> item_class;
    public ArrayList<HistoryItemImage> images;
    public String distance_sum;
    public String top_speed;
    public String move_duration;
    public String stop_duration;

    /**
     * Serializable too, because serializing the outer result fails on any field value that is not
     * serializable.
     */
    public static class HistoryDevice implements Serializable {
        public int id;
        public String name;
    }
}
