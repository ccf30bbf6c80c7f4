/*
 * Holds one active flag that Gson maps to the JSON key "active"; it stays false when that key is
 * absent.
 */
package com.aldevio.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("active")
    @Expose
    boolean mActive = false;

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
