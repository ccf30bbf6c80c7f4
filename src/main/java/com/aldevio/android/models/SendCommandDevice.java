/*
 * A device id and its value; toString returns the value, so adapters that display objects show it.
 */
package com.aldevio.android.models;

public class SendCommandDevice {
    public int id;
    public String value;

    @Override
    public String toString() {
        return value;
    }
}
