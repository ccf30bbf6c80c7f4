package com.aldevio.android.utils;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class Utils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Expands or collapses a tapped group and tells the adapter, so its group views redraw their
     * open or closed look.
     */
    public static void setGroupClickListenerToNotify(ExpandableListView listView, BaseExpandableListAdapter adapter) {
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
            }
            adapter.notifyDataSetChanged();
            return true;
        });
    }
}
