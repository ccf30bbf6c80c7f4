package com.aldevio.android.models;

import java.io.Serializable;

/**
 * A kind of history item: its status id and the hint shown for it ("Driving", "Parked", ...).
 */
public class HistoryItemClass implements Serializable {
    public int id;
    public String value;
}
