/*
 * A public-field sensor record with an id, type, name, textual value and optional Integer scale
 * value, plus a popup flag that neither constructor sets.
 */
package com.aldevio.android.models;

public class Sensor {
    public int id;
    public String type;
    public String name;
    public String value;
    public Integer scale_value;
    public int show_in_popup;

    public Sensor(int id, String type, String name, String value, Integer scale_value) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.scale_value = scale_value;
    }

    /**
     * Copies every field except show_in_popup, which stays at the int default 0 in the copy.
     */
    public Sensor(Sensor another) {
        this.id = another.id;
        this.type = another.type;
        this.name = another.name;
        this.value = another.value;
        this.scale_value = another.scale_value;
    }
}
