package com.aldevio.android.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A drive, a stop or another stretch of a device's history.
 */
public class HistoryItem implements Serializable {
    public int status;
    public String raw_time;
    public String show;
    public String distance;
    public String time;
    public String top_speed;
    public ArrayList<HistoryItemCoord> items;

    /**
     * The hint of the item class whose id is this item's status, or "" when none matches.
     */
    public String getHint(ArrayList<HistoryItemClass> itemClasses) {
        if (itemClasses != null) {
            for (HistoryItemClass itemClass : itemClasses) {
                if (itemClass.id == status) {
                    return itemClass.value;
                }
            }
        }
        return "";
    }

    /**
     * The icon address of the image whose id is this item's status, or null when none matches.
     */
    public String getImageUrl(ArrayList<HistoryItemImage> images) {
        if (images != null) {
            for (HistoryItemImage image : images) {
                if (image.id == status) {
                    return image.value;
                }
            }
        }
        return null;
    }
}
