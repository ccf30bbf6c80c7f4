/*
 * A mutable row for checkable lists: an int id, the text shown and whether it is ticked. A new
 * instance starts unchecked, with id 0 and null text.
 */
package com.aldevio.android.tools.alert_data.model.add_alert;

/**
 * A row of a checkable list: its id, text and tick.
 */
public class CheckableItemDTO {
    private int id;
    private String itemText;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
