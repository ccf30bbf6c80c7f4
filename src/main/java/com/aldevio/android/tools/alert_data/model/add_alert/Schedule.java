package com.aldevio.android.tools.alert_data.model.add_alert;

import java.util.List;

/**
 * A day of an alert's schedule and its slots.
 */
public class Schedule {
    private String id;
    private String title;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
