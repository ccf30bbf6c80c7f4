/*
 * Holds a command type and its named parameters in a LinkedHashMap, so the parameters keep their
 * insertion order.
 */
package com.aldevio.android.tools.alert_data.model.add_alert;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The command an alert sends: its type and parameters.
 */
public class CommandResponse {
    private String type;
    private LinkedHashMap<String, String> stringParameters;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Hands out the stored map itself, typed as Map, so changes made through it reach this object.
     */
    public Map<String, String> getStringParameters() {
        return stringParameters;
    }

    public void setStringParameters(LinkedHashMap<String, String> stringParameters) {
        this.stringParameters = stringParameters;
    }
}
