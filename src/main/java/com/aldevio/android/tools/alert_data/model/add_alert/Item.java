package com.aldevio.android.tools.alert_data.model.add_alert;

/**
 * A quarter-hour slot of a schedule day: its id, its title ("00:00" to "23:45") and whether it is on.
 */
public class Item {
    private String id;
    private String title;
    private boolean active;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
