package com.aldevio.android.tools.alert_data.types.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The custom events of the chosen devices' protocols, in two groups (the user's own and the common ones).
 */
public class GetCustomEventsByDeviceResult {
    @SerializedName("0")
    private Group group0;
    @SerializedName("1")
    private Group group1;

    public Group get0() {
        return group0;
    }

    public Group get1() {
        return group1;
    }

    public static class Group {
        private String name;
        private List<Event> items;

        public String getName() {
            return name;
        }

        public List<Event> getItems() {
            return items;
        }
    }

    public static class Event {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
