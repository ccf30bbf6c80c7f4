/*
 * One sensor's chart series, kept as public lists that start empty so callers can add to them
 * without null checks.
 */
package com.aldevio.android.models;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * One sensor's chart series, prepared ahead of drawing.
 */
public class PrecalculatedGraphData {
    public String sensor_id;
    public ArrayList<Float> sensorDataValues = new ArrayList<>();
    public ArrayList<Long> sensorDataTimestamps = new ArrayList<>();
    public ArrayList<String> xVals = new ArrayList<>();
    public ArrayList<Entry> yVals = new ArrayList<>();
}
