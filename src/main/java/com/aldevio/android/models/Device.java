/*
 * Live state of one tracked device: position, speed, status text, units, nested device and driver
 * data, and lists of sensors, services and tail points. The three lists are read from JSON by
 * their own type adapters, every other field by name. A device can be shallow-copied, shown and
 * filtered by name, and passed between screens as a parcel of four JSON strings.
 */
package com.aldevio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.android.api.typeadapters.SensorsListTypeAdapter;
import com.aldevio.android.api.typeadapters.ServicesListTypeAdapter;
import com.aldevio.android.api.typeadapters.TailItemsListTypeAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Device implements Parcelable {
    public int id;
    public String name;
    /**
     * Latitude and longitude are floats, so only about seven significant digits survive.
     */
    public float lat;
    public float lng;
    public String course;
    public int speed;
    public String time;
    public String online;
    public String icon_color;
    public IconColors icon_colors;
    public String engine_status;
    public String stop_duration;
    public String distance_unit_hour;
    public String unit_of_distance;
    public String unit_of_capacity;
    public String unit_of_altitude;
    public DeviceData device_data;
    public DriverData driver_data;
    @JsonAdapter(SensorsListTypeAdapter.class)
    public ArrayList<Sensor> sensors;
    @JsonAdapter(ServicesListTypeAdapter.class)
    public ArrayList<Service> services;
    @JsonAdapter(TailItemsListTypeAdapter.class)
    public ArrayList<TailItem> tail;

    /**
     * Nested parts carry no adapters, so they travel inside the main JSON.
     */
    public static class DeviceData {
        public int id;
        public int active;
        public String icon_type;
        public String course;
        public String tail_color;
        public Icon icon;
    }

    public static class DriverData {
        public String name;
    }

    /**
     * Shallow copy: the nested objects and lists are shared with the source.
     */
    public Device(Device another) {
        id = another.id;
        name = another.name;
        lat = another.lat;
        lng = another.lng;
        course = another.course;
        speed = another.speed;
        time = another.time;
        online = another.online;
        icon_color = another.icon_color;
        icon_colors = another.icon_colors;
        engine_status = another.engine_status;
        stop_duration = another.stop_duration;
        distance_unit_hour = another.distance_unit_hour;
        unit_of_distance = another.unit_of_distance;
        unit_of_capacity = another.unit_of_capacity;
        unit_of_altitude = another.unit_of_altitude;
        device_data = another.device_data;
        driver_data = another.driver_data;
        sensors = another.sensors;
        services = another.services;
        tail = another.tail;
    }

    /**
     * The name, which device pickers show.
     */
    @Override
    public String toString() {
        // Returns null when the device has no name.
        return name;
    }

    /**
     * True when the device's name contains the (lower-case) query.
     */
    public boolean fitForFilter(String lowerCaseQuery) {
        // A null name never matches; the name is lower-cased but the query is not, so "Truck 7"
        // matches "truck" but not "Truck".
        return Event.contains(name, lowerCaseQuery);
    }

    // The list fields' type adapters only read, so a parcel carries the device without them and
    // each list as JSON of its own.
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(JsonAdapter.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in fixed order: the device without its lists, then sensors, services and
        // tail; createFromParcel reads them back in the same order.
        dest.writeString(GSON.toJson(this));
        // A null list is written as the text null and read back as null.
        dest.writeString(GSON.toJson(sensors));
        dest.writeString(GSON.toJson(services));
        dest.writeString(GSON.toJson(tail));
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            // The first string has no list fields, so the lists stay null until the next three
            // reads fill them.
            Device device = GSON.fromJson(in.readString(), Device.class);
            // TypeToken keeps the element type that erasure would lose; with plain ArrayList.class
            // the elements would come back as maps instead of Sensor objects.
            device.sensors = GSON.fromJson(in.readString(), new TypeToken<ArrayList<Sensor>>() { }.getType());
            device.services = GSON.fromJson(in.readString(), new TypeToken<ArrayList<Service>>() { }.getType());
            device.tail = GSON.fromJson(in.readString(), new TypeToken<ArrayList<TailItem>>() { }.getType());
            return device;
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
