/*
 * Event list answer; the events sit two levels down, at items.data.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.Event;

import java.util.ArrayList;

public class GetEventsResult {
    public Items items;

    public static class Items {
        public ArrayList<Event> data;
    }
}
