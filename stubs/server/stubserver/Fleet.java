// Stand-in for the tracking server's fleet logic: where each device is on its track now, its history, events, addresses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Computes the answers that depend on time from the devices' tracks. */
class Fleet {

    static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    static String duration(long seconds) {
        return seconds / 3600 + "h " + seconds % 3600 / 60 + "min";
    }

    /** The user's devices in their groups, each at its position now. */
    static JsonArray groups(Store store, JsonObject user, long now) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : store.array("groups")) {
            JsonArray items = new JsonArray();
            for (JsonObject d : store.devices(user)) {
                if (d.get("group_id").getAsInt() == g.getAsJsonObject().get("id").getAsInt()) {
                    items.add(device(d, now));
                }
            }
            if (items.size() > 0) {
                JsonObject group = new JsonObject();
                group.add("title", g.getAsJsonObject().get("title"));
                group.add("items", items);
                groups.add(group);
            }
        }
        return groups;
    }

    /** Speed 0 with the engine on is "engine", with it off "ack"; a device marked offline is "offline". */
    static String online(JsonObject d, JsonObject p) {
        if (d.has("offline") && d.get("offline").getAsBoolean()) {
            return "offline";
        }
        return p.get("speed").getAsInt() > 0 ? "online" : p.has("engine") && p.get("engine").getAsBoolean() ? "engine" : "ack";
    }

    /** The device as the app reads it, at its track point for the given time. */
    static JsonObject device(JsonObject d, long now) {
        long step = Store.step(d, now);
        JsonObject p = Store.point(d, step);
        JsonObject o = new JsonObject();
        for (String copied : new String[]{"id", "name", "icon_colors", "distance_unit_hour", "unit_of_distance", "unit_of_capacity", "unit_of_altitude", "services"}) {
            o.add(copied, d.get(copied));
        }
        o.add("lat", p.get("lat"));
        o.add("lng", p.get("lng"));
        o.addProperty("course", p.get("course").getAsString());
        o.add("speed", p.get("speed"));
        o.addProperty("time", format(step * d.get("interval").getAsLong()));
        String online = online(d, p);
        o.addProperty("online", online);
        o.add("icon_color", d.getAsJsonObject("icon_colors").get(online.equals("online") ? "moving" : online.equals("ack") ? "stopped" : online));
        o.addProperty("engine_status", String.valueOf(p.has("engine") && p.get("engine").getAsBoolean() || p.get("speed").getAsInt() > 0));
        o.addProperty("stop_duration", stopDuration(d, now));
        JsonObject data = new JsonObject();
        data.add("id", d.get("id"));
        data.add("active", d.get("active"));
        data.add("icon_type", d.get("icon_type"));
        data.addProperty("course", p.get("course").getAsString());
        data.add("tail_color", d.get("tail_color"));
        data.add("icon", d.get("icon"));
        o.add("device_data", data);
        JsonObject driver = new JsonObject();
        driver.add("name", d.get("driver"));
        o.add("driver_data", driver);
        JsonArray sensors = new JsonArray();
        for (JsonElement s : d.getAsJsonArray("sensors")) {
            JsonObject def = s.getAsJsonObject(), sensor = new JsonObject();
            for (String copied : new String[]{"id", "type", "name"}) {
                sensor.add(copied, def.get(copied));
            }
            double value = p.getAsJsonObject("sensors").get(def.get("id").getAsString()).getAsDouble();
            sensor.addProperty("value", Math.round(value) + " " + def.get("unit").getAsString());
            if (def.has("scale")) {
                sensor.addProperty("scale_value", Math.min(5, Math.round(value / 20)));
            }
            sensors.add(sensor);
        }
        o.add("sensors", sensors);
        JsonArray tail = new JsonArray();
        for (long s = step - 4; s <= step; s++) {
            JsonObject t = new JsonObject();
            t.addProperty("lat", Store.point(d, s).get("lat").getAsString());
            t.addProperty("lng", Store.point(d, s).get("lng").getAsString());
            tail.add(t);
        }
        o.add("tail", tail);
        return o;
    }

    /** How long the device has stood still up to the given time. */
    static String stopDuration(JsonObject d, long now) {
        long step = Store.step(d, now), first = step;
        int trackSize = d.getAsJsonArray("track").size();
        while (step - first < trackSize && Store.point(d, first).get("speed").getAsInt() == 0) {
            first--;
        }
        // A device moving now has stood still for 0.
        return duration(Math.max(0, now - (first + 1) * d.get("interval").getAsLong()));
    }

    /** The events of the user's devices, newest first. */
    static JsonArray events(Store store, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("events")) {
            JsonObject event = e.getAsJsonObject(), d = store.device(user, event.get("device_id").getAsInt());
            if (d != null) {
                JsonObject o = event.deepCopy();
                o.remove("minutes_ago");
                o.remove("timestamp");
                o.add("device_name", d.get("name"));
                o.addProperty("time", format(event.get("timestamp").getAsLong()));
                list.add(o);
            }
        }
        list.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    static double distanceKm(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The nearest named place within 2 km of the point, else the point's coordinates. */
    static String address(Store store, double lat, double lng) {
        JsonObject here = new JsonObject();
        here.addProperty("lat", lat);
        here.addProperty("lng", lng);
        String best = String.format(Locale.ENGLISH, "%.5f, %.5f", lat, lng);
        double bestKm = 2;
        for (JsonElement place : store.array("places")) {
            double km = distanceKm(here, place.getAsJsonObject());
            if (km < bestKm) {
                bestKm = km;
                best = place.getAsJsonObject().get("name").getAsString();
            }
        }
        return best;
    }

    /** The device's track between two times, cut into drives and stops, with the points' sensor values. */
    static JsonObject history(JsonObject d, long from, long to, String base) {
        long interval = d.get("interval").getAsLong();
        JsonArray items = new JsonArray();
        JsonObject item = null;
        double distanceSum = 0, topSpeed = 0;
        long moveSeconds = 0, stopSeconds = 0;
        JsonObject last = null;
        for (long step = Math.floorDiv(from + interval - 1, interval); step * interval <= to; step++) {
            JsonObject p = Store.point(d, step);
            int status = p.get("speed").getAsInt() > 0 ? 1 : 2;
            if (item == null || item.get("status").getAsInt() != status) {
                item = new JsonObject();
                item.addProperty("status", status);
                item.addProperty("raw_time", format(step * interval));
                item.addProperty("show", format(step * interval));
                item.addProperty("distance", 0.0);
                item.addProperty("top_speed", 0);
                item.addProperty("seconds", 0L);
                item.add("items", new JsonArray());
                items.add(item);
            }
            JsonObject coord = new JsonObject();
            coord.addProperty("lat", p.get("lat").getAsString());
            coord.addProperty("lng", p.get("lng").getAsString());
            coord.addProperty("raw_time", format(step * interval));
            coord.addProperty("time", step * interval);
            coord.add("speed", p.get("speed"));
            coord.add("altitude", p.get("altitude"));
            coord.add("course", p.get("course"));
            JsonArray data = new JsonArray();
            data.add(value("speed", p.get("speed").getAsString()));
            data.add(value("altitude", p.get("altitude").getAsString()));
            for (java.util.Map.Entry<String, JsonElement> s : p.getAsJsonObject("sensors").entrySet()) {
                data.add(value(s.getKey(), s.getValue().getAsString()));
            }
            coord.add("sensors_data", data);
            item.getAsJsonArray("items").add(coord);
            if (last != null) {
                double km = distanceKm(last, p);
                item.addProperty("distance", item.get("distance").getAsDouble() + km);
                distanceSum += km;
                item.addProperty("seconds", item.get("seconds").getAsLong() + interval);
                if (status == 1) {
                    moveSeconds += interval;
                } else {
                    stopSeconds += interval;
                }
            }
            item.addProperty("top_speed", Math.max(item.get("top_speed").getAsInt(), p.get("speed").getAsInt()));
            topSpeed = Math.max(topSpeed, p.get("speed").getAsDouble());
            last = p;
        }
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            i.addProperty("time", duration(i.remove("seconds").getAsLong()));
            i.addProperty("distance", String.format(Locale.ENGLISH, "%.2f km", i.get("distance").getAsDouble()));
        }
        JsonObject o = new JsonObject();
        JsonObject device = new JsonObject();
        device.add("id", d.get("id"));
        device.add("name", d.get("name"));
        o.add("device", device);
        o.add("items", items);
        JsonArray sensors = new JsonArray();
        for (JsonElement s : d.getAsJsonArray("sensors")) {
            JsonObject sensor = new JsonObject();
            sensor.add("id", s.getAsJsonObject().get("id"));
            sensor.add("name", s.getAsJsonObject().get("name"));
            sensor.addProperty("sufix", " " + s.getAsJsonObject().get("unit").getAsString());
            sensors.add(sensor);
        }
        o.add("sensors", sensors);
        JsonArray classes = new JsonArray(), images = new JsonArray();
        classes.add(value(1, "Driving"));
        classes.add(value(2, "Parked"));
        images.add(value(1, base + "images/drive.png"));
        images.add(value(2, base + "images/stop.png"));
        o.add("item_class", classes);
        o.add("images", images);
        o.addProperty("distance_sum", String.format(Locale.ENGLISH, "%.2f km", distanceSum));
        o.addProperty("top_speed", Math.round(topSpeed) + " " + d.get("distance_unit_hour").getAsString());
        o.addProperty("move_duration", duration(moveSeconds));
        o.addProperty("stop_duration", duration(stopSeconds));
        return o;
    }

    private static JsonObject value(Object id, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("value", value);
        return o;
    }
}
