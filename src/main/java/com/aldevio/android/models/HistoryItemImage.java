package com.aldevio.android.models;

import java.io.Serializable;

/**
 * The icon shown for items of one status.
 */
public class HistoryItemImage implements Serializable {
    public int id;
    public String value;
}
