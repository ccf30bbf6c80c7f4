/*
 * One sensor's reading at a point, with id and value both as text.
 */
package com.aldevio.android.models;

import java.io.Serializable;

public class HistorySensorData implements Serializable {
    public String id;
    public String value;
}
