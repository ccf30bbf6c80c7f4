/*
 * Caches one row's checkbox and text view so an adapter can reuse them when the row is recycled,
 * instead of looking them up again.
 */
package com.aldevio.android.tools.alert_data.devices.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one checkable row.
 */
public class ListViewItemViewHolder {
    private final View row;
    private CheckBox itemCheckbox;
    private TextView itemTextView;

    /**
     * Only the row is set here; the checkbox and text view stay null until their setters are
     * called.
     */
    public ListViewItemViewHolder(View row) {
        this.row = row;
    }

    public CheckBox getItemCheckbox() {
        return itemCheckbox;
    }

    public void setItemCheckbox(CheckBox itemCheckbox) {
        this.itemCheckbox = itemCheckbox;
    }

    public TextView getItemTextView() {
        return itemTextView;
    }

    public void setItemTextView(TextView itemTextView) {
        this.itemTextView = itemTextView;
    }
}
