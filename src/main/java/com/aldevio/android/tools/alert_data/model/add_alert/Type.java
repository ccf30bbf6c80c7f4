/*
 * Gson model of an alert type: its type key, its title, and the attributes that say how the value
 * is entered. toString returns the title, so list adapters display it.
 */
package com.aldevio.android.tools.alert_data.model.add_alert;

import com.aldevio.android.tools.alert_data.network.DefaultTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An alert type and the attribute its value is entered in (an integer, or a choice among options).
 */
public class Type {
    private String type;
    private String title;
    private List<Attribute> attributes;

    public String getType() {
        return type;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Returns null when the JSON carries no title.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * One input of a type: its name, the title shown, its kind, any options to choose among, and a
     * default value.
     */
    public static class Attribute {
        private String name;
        private String title;
        private String type;
        private List<Option> options;
        /**
         * The JSON key is a Java keyword, so the field is renamed, and Gson reads and writes it
         * through DefaultTypeAdapter rather than by reflection.
         */
        @SerializedName("default")
        @JsonAdapter(DefaultTypeAdapter.class)
        private Default _default;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<Option> getOptions() {
            return options;
        }

        public Default get_default() {
            return _default;
        }
    }

    /**
     * One choice of an attribute: an id and the name shown.
     */
    public static class Option {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
