// Stand-in for the tracking server's data store: the data of seed.json, kept in memory and changed by the calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The seeded data: users, groups, devices with their tracks, events, geofences, commands, templates, alerts, places. */
public class Store {
    final JsonObject data;
    int nextId = 1000;
    /** Seconds added to the clock, so that a test can let time pass. */
    public static volatile long clockOffset;

    public Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        long now = now();
        JsonObject generated = data.getAsJsonObject("generated");
        JsonObject owner = userByEmail(generated.get("user").getAsString());
        for (int i = 0; i < generated.get("count").getAsInt(); i++) {
            JsonObject d = data.getAsJsonObject("new_device").deepCopy();
            int id = generated.get("first_id").getAsInt() + i;
            d.addProperty("id", id);
            d.addProperty("name", String.format(generated.get("name").getAsString(), i + 1));
            d.add("group_id", generated.get("group_id"));
            data.getAsJsonArray("devices").add(d);
            owner.getAsJsonArray("devices").add(id);
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            event.addProperty("timestamp", now - event.get("minutes_ago").getAsLong() * 60);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public synchronized JsonObject userByKey(String key) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("api_key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject userByEmail(String email) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new account with the rights and devices of a new user. */
    public synchronized JsonObject register(String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("api_key", UUID.randomUUID().toString().replace("-", ""));
        user.add("rights", data.getAsJsonObject("new_user").get("rights").deepCopy());
        user.add("devices", data.getAsJsonObject("new_user").get("devices").deepCopy());
        for (String list : new String[]{"gprs_templates", "sms_templates", "pois", "reports", "alerts"}) {
            user.add(list, new JsonArray());
        }
        JsonObject account = new JsonObject(), rows = new JsonObject();
        rows.addProperty("E-mail", email);
        account.add("Account", rows);
        user.add("account", account);
        data.getAsJsonArray("users").add(user);
        return user;
    }

    static boolean has(JsonObject user, String right) {
        for (JsonElement r : user.getAsJsonArray("rights")) {
            if (r.getAsString().equals(right)) {
                return true;
            }
        }
        return false;
    }

    /** The user's devices, in seed order. */
    public synchronized List<JsonObject> devices(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement d : data.getAsJsonArray("devices")) {
            for (JsonElement id : user.getAsJsonArray("devices")) {
                if (id.getAsInt() == d.getAsJsonObject().get("id").getAsInt()) {
                    list.add(d.getAsJsonObject());
                }
            }
        }
        return list;
    }

    public synchronized JsonObject device(JsonObject user, int id) {
        for (JsonObject d : devices(user)) {
            if (d.get("id").getAsInt() == id) {
                return d;
            }
        }
        return null;
    }

    /** Index of the track step the device is at, at the given time (the track repeats). */
    static long step(JsonObject device, long time) {
        return Math.floorDiv(time, device.get("interval").getAsLong());
    }

    /** The track point of the given step. */
    static JsonObject point(JsonObject device, long step) {
        JsonArray track = device.getAsJsonArray("track");
        return track.get((int) Math.floorMod(step, (long) track.size())).getAsJsonObject();
    }

    synchronized int newId() {
        return nextId++;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }
}
