package com.aldevio.android.history.fragment_route;

import com.aldevio.android.models.HistoryItem;

/**
 * Told when a row of the route list is tapped.
 */
public interface ItemClickListener {
    void onClick(HistoryItem item);
}
