/*
 * A latitude and longitude pair, kept as strings rather than numbers.
 */
package com.aldevio.android.models;

public class TailItem {
    public String lat;
    public String lng;
}
