package com.aldevio.android.tools.alert_data.model.add_alert;

import java.util.List;

/**
 * What a new alert can be made of: the user's devices, the alert types, geofences, notification
 * channels and schedule days.
 */
public class AlertsDataItem {
    private List<Device> devices;
    private List<Type> types;
    private List<Geofence> geofences;
    private List<Notification> notifications;
    private List<Schedule> schedules;

    public List<Device> getDevices() {
        return devices;
    }

    public List<Type> getTypes() {
        return types;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
