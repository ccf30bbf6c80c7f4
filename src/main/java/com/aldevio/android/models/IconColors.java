/*
 * Colour strings for a device in each state: moving, offline, stopped, engine.
 */
package com.aldevio.android.models;

public class IconColors {
    public String moving;
    public String offline;
    public String stopped;
    public String engine;
}
