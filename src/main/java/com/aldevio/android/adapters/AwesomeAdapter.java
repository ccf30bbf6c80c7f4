package com.aldevio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an array that subclasses fill with setArray and draw in getView.
 */
public abstract class AwesomeAdapter<T> extends ArrayAdapter<T> {

    public AwesomeAdapter(Context context) {
        super(context, 0, new ArrayList<T>());
    }

    /**
     * Replaces the shown items (none for null) and redraws the list.
     */
    public void setArray(ArrayList<T> array) {
        setNotifyOnChange(false);
        clear();
        if (array != null) {
            addAll(array);
        }
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }
}
