/*
 * Adds a free-text input string, read from and written to JSON under the key "input", on top of
 * the inherited active flag.
 */
package com.aldevio.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputableNotification extends Notification {
    @SerializedName("input")
    @Expose
    private String mInput;

    public String getInput() {
        return mInput;
    }

    public void setInput(String input) {
        mInput = input;
    }
}
