/*
 * Command parameter whose fields have only getters, except the default value, which setDefault may
 * replace after reading.
 */
package com.aldevio.android.models;

import java.util.ArrayList;

/**
 * A parameter of a command: its form type ("string", "text", "select", "integer") and values.
 */
public class Attribute {
    private String name;
    private String title;
    private String type;
    private String description;
    /**
     * Maps the JSON key default, a Java keyword, onto mDefault.
     */
    @com.google.gson.annotations.SerializedName("default")
    private String mDefault;
    private ArrayList<Option> options;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDefault() {
        return mDefault;
    }

    public void setDefault(String value) {
        mDefault = value;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }
}
