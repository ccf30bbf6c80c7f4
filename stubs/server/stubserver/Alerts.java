// Stand-in for the tracking server's alerts: the data a new alert is made of, the alerts kept per user, and
// the edit data of one.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Builds the alert answers from the Store and keeps the alerts the app saves. */
public class Alerts {
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private static JsonObject idValue(JsonElement id, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("id", id);
        o.add("value", value);
        return o;
    }

    /** The alert types, their multiselect options filled with the user's geofences, the drivers or custom events. */
    static JsonArray types(Store store, JsonObject user, List<JsonObject> geofences) {
        JsonArray types = store.array("alert_types").deepCopy();
        for (JsonElement t : types) {
            JsonObject attribute = t.getAsJsonObject().getAsJsonArray("attributes").get(0).getAsJsonObject();
            if (attribute.get("name").getAsString().equals("geofences")) {
                JsonArray options = new JsonArray();
                for (JsonObject g : geofences) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", g.get("id").getAsString());
                    option.add("name", g.get("name"));
                    options.add(option);
                }
                attribute.add("options", options);
            }
        }
        return types;
    }

    static JsonObject addData(Store store, JsonObject user, List<JsonObject> geofences) {
        JsonObject o = new JsonObject();
        JsonArray devices = new JsonArray(), zones = new JsonArray(), schedules = new JsonArray();
        for (JsonObject d : store.devices(user)) {
            devices.add(idValue(d.get("id"), d.get("name")));
        }
        for (JsonObject g : geofences) {
            zones.add(idValue(g.get("id"), g.get("name")));
        }
        for (String day : DAYS) {
            JsonObject schedule = new JsonObject();
            schedule.addProperty("id", day);
            schedule.addProperty("title", day.substring(0, 1).toUpperCase() + day.substring(1));
            JsonArray items = new JsonArray();
            for (int minute = 0; minute < 24 * 60; minute += 15) {
                JsonObject item = new JsonObject();
                String time = String.format("%02d:%02d", minute / 60, minute % 60);
                item.addProperty("id", time);
                item.addProperty("title", time);
                item.addProperty("active", false);
                items.add(item);
            }
            schedule.add("items", items);
            schedules.add(schedule);
        }
        o.add("devices", devices);
        o.add("types", types(store, user, geofences));
        o.add("geofences", zones);
        o.add("notifications", store.array("notification_channels").deepCopy());
        o.add("schedules", schedules);
        return o;
    }

    private static JsonArray ids(List<String> values) {
        JsonArray list = new JsonArray();
        for (String value : values) {
            JsonObject o = new JsonObject();
            o.addProperty("id", value);
            list.add(o);
        }
        return list;
    }

    /** The saved alert, in the shape its edit data has; fields: the call's parameters. */
    public static JsonObject item(Map<String, List<String>> fields, int id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", first(fields, "name", ""));
        String type = first(fields, "type", "-");
        item.addProperty("type", type);
        item.addProperty("value", first(fields, type, null));
        item.add("devices", ids(fields.getOrDefault("devices[]", List.of())));
        for (String list : new String[]{"geofences", "drivers", "events_custom"}) {
            JsonArray chosen = new JsonArray();
            for (int i = 0; fields.containsKey(list + "[" + i + "]"); i++) {
                chosen.addAll(ids(fields.get(list + "[" + i + "]")));
            }
            item.add(list, chosen);
        }
        item.addProperty("zone", first(fields, "zone", "0"));
        item.add("zones", ids(fields.getOrDefault("zones[]", List.of())));
        item.addProperty("schedule", "1".equals(first(fields, "schedule", null)) ? 1 : -1);
        JsonObject schedules = new JsonObject();
        for (String day : DAYS) {
            JsonArray slots = new JsonArray();
            fields.getOrDefault("schedules[" + day + "][]", List.of()).forEach(slots::add);
            schedules.add(day, slots);
        }
        item.add("schedules", schedules);
        JsonObject notifications = new JsonObject();
        for (String channel : new String[]{"sound", "push", "email", "sms", "webhook"}) {
            JsonObject n = new JsonObject();
            n.addProperty("active", first(fields, "notifications[" + channel + "][active]", "0"));
            n.addProperty("input", first(fields, "notifications[" + channel + "][input]", null));
            notifications.add(channel, n);
        }
        item.add("notifications", notifications);
        JsonObject command = new JsonObject();
        command.addProperty("active", first(fields, "command[active]", "0"));
        command.addProperty("type", first(fields, "command[type]", ""));
        for (String parameter : new String[]{"timezone", "index", "phone", "data", "frequency", "message", "unit"}) {
            command.addProperty(parameter, first(fields, parameter, null));
        }
        item.add("command", command);
        return item;
    }

    private static String first(Map<String, List<String>> fields, String name, String otherwise) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? otherwise : values.get(0);
    }

    /** The edit data: the alert, and the types with the alert's own value as the integer attribute's default. */
    static JsonObject editData(Store store, JsonObject user, List<JsonObject> geofences, JsonObject alert) {
        JsonObject o = new JsonObject();
        o.add("item", alert);
        JsonArray types = types(store, user, geofences);
        for (JsonElement t : types) {
            JsonObject attribute = t.getAsJsonObject().getAsJsonArray("attributes").get(0).getAsJsonObject();
            if (t.getAsJsonObject().get("type").getAsString().equals(alert.get("type").getAsString()) && alert.has("value")) {
                attribute.add("default", alert.get("value"));
            }
        }
        o.add("types", types);
        o.add("commands", new JsonArray());
        return o;
    }

    /** The custom events of the devices' protocols: the user's own, then the common ones. */
    static JsonObject customEvents(Store store, JsonObject user, List<JsonObject> devices) {
        JsonObject o = new JsonObject();
        JsonArray own = new JsonArray(), common = new JsonArray();
        for (JsonElement e : store.array("custom_events")) {
            JsonObject event = e.getAsJsonObject();
            boolean fits = false;
            for (JsonObject d : devices) {
                fits |= d.get("protocol").getAsString().equals(event.get("protocol").getAsString());
            }
            if (fits) {
                (event.get("user").getAsString().equals(user.get("email").getAsString()) ? own : common)
                        .add(idValue(event.get("id"), event.get("message")));
            }
        }
        JsonObject group0 = new JsonObject(), group1 = new JsonObject();
        group0.addProperty("name", "My events");
        group0.add("items", own);
        group1.addProperty("name", "Common events");
        group1.add("items", common);
        o.add("0", group0);
        o.add("1", group1);
        return o;
    }
}
