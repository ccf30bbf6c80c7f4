/*
 * Adds an "input" string to the active flag for channels that also carry text, such as the email,
 * phone number or webhook URL the presenter reads.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputableEditNotification extends EditNotification {

    @Expose
    @SerializedName("input")
    private String mInput;

    public String getInput() {
        return mInput;
    }

    public void setInput(String input) {
        this.mInput = input;
    }
}
