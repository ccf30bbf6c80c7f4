package com.aldevio.android.tools.alert_data.model.add_alert;

/**
 * A notification channel an alert can use (sound, push, email, sms, webhook); input is "-" when the
 * channel takes no text.
 */
public class Notification {
    private String name;
    private String title;
    private String description;
    private boolean active;
    private String input;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
