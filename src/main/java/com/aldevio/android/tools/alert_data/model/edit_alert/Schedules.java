/*
 * Gson model of an existing alert's schedule, with one list of slot strings per weekday. A day
 * missing from the JSON stays null rather than empty, so callers must check before iterating.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

import java.util.List;

/**
 * The chosen slots of an existing alert, per weekday.
 */
public class Schedules {
    private List<String> monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    public List<String> getMonday() {
        return monday;
    }

    public List<String> getTuesday() {
        return tuesday;
    }

    public List<String> getWednesday() {
        return wednesday;
    }

    public List<String> getThursday() {
        return thursday;
    }

    public List<String> getFriday() {
        return friday;
    }

    public List<String> getSaturday() {
        return saturday;
    }

    public List<String> getSunday() {
        return sunday;
    }
}
