/*
 * Gson model of the server's reply for editing an alert: the alert item plus the list of types.
 * The item holds the alert's chosen devices, geofences, drivers, custom events and zones as lists
 * of id objects, alongside its schedules, notifications and command.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

import com.aldevio.android.tools.alert_data.model.add_alert.Type;

import java.util.List;

/**
 * An existing alert as the wizard edits it, with the types as the server offers them.
 */
public class EditAlertDataResult {
    private AlertItem item;
    private List<Type> types;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists or strings, whatever shape the
     * JSON has.
     */
    private Object commands;

    public AlertItem getItem() {
        return item;
    }

    public List<Type> getTypes() {
        return types;
    }

    public Object getCommands() {
        return commands;
    }

    public static class AlertItem {
        private int id;
        private String name;
        private String type;
        private List<Device> devices;
        private List<Geofence> geofences;
        private List<Driver> drivers;
        /**
         * Named after the JSON key; getEventsCustom exposes it in camel case.
         */
        private List<EventCustom> events_custom;
        /**
         * zone is one string, while zones is a list of id objects.
         */
        private String zone;
        private List<Zone> zones;
        /**
         * Integer rather than int, so a missing value stays null instead of becoming 0.
         */
        private Integer schedule;
        private Schedules schedules;
        private EditNotifications notifications;
        private Command command;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<Device> getDevices() {
            return devices;
        }

        public List<Geofence> getGeofences() {
            return geofences;
        }

        public List<Driver> getDrivers() {
            return drivers;
        }

        public List<EventCustom> getEventsCustom() {
            return events_custom;
        }

        public String getZone() {
            return zone;
        }

        public List<Zone> getZones() {
            return zones;
        }

        public Integer getSchedule() {
            return schedule;
        }

        public Schedules getSchedules() {
            return schedules;
        }

        public EditNotifications getNotifications() {
            return notifications;
        }

        public Command getCommand() {
            return command;
        }
    }
}
