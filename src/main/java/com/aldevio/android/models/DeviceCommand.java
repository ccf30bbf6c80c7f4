/*
 * Command a device accepts: a type key, a display title and its parameters, fixed after
 * construction.
 */
package com.aldevio.android.models;

import java.util.ArrayList;

public class DeviceCommand {
    private String type;
    private String title;
    private ArrayList<Attribute> attributes;

    /**
     * An instance built this way starts with all three fields null.
     */
    public DeviceCommand() {
    }

    public DeviceCommand(String type, String title, ArrayList<Attribute> attributes) {
        this.type = type;
        this.title = title;
        this.attributes = attributes;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        // Adapters that call toString show the title.
        return title;
    }
}
