package com.aldevio.android.utils;

import com.aldevio.android.R;

public class EventsUtils {

    //returns resource id when event needs icon like driver change or just arrow like zone in/zone out
    public static int getEventImageResource(String type) {
        // Unknown types fall back to the zone-in arrow; a null type throws NullPointerException,
        // since a switch on a String calls hashCode.
        switch (type) {
            case "zone_in":
                return R.drawable.event_zone_in_arrow;
            case "zone_out":
                return R.drawable.event_zone_out_arrow;
            case "driver":
                return R.drawable.event_change_driver;
            case "overspeed":
                return R.drawable.event_overspeed;
            case "custom":
                return R.drawable.event_sos;
            default:
                return R.drawable.event_zone_in_arrow;
        }
    }
}
