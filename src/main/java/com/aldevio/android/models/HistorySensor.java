/*
 * Sensor whose readings the history graph can draw.
 */
package com.aldevio.android.models;

import java.io.Serializable;

public class HistorySensor implements Serializable {
    /**
     * Compared by equals with each graph entry's sensor_id.
     */
    public String id;
    public String name;
    public String sufix;

    public HistorySensor(String id, String name, String sufix) {
        this.id = id;
        this.name = name;
        this.sufix = sufix;
    }

    @Override
    public String toString() {
        // Spinner rows show the name.
        return name;
    }
}
