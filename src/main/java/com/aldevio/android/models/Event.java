package com.aldevio.android.models;

public class Event {
    public int id;
    public int device_id;
    public String device_name;
    public String name;
    public String type;
    public String detail;
    public String time;
    public String address;
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Integer speed;

    /**
     * True when the device name, the event's name or its detail contains the (lower-case) query.
     */
    public boolean fitForFilter(String lowerCaseQuery) {
        return contains(device_name, lowerCaseQuery) || contains(name, lowerCaseQuery) || contains(detail, lowerCaseQuery);
    }

    static boolean contains(String text, String lowerCaseQuery) {
        return text != null && text.toLowerCase().contains(lowerCaseQuery);
    }
}
