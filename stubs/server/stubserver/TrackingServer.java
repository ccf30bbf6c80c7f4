// Stand-in for the tracking server that api.API talks to: a small working replacement on this machine's
// loopback address, answering every call from the in-memory Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves the paths of api.API. Every call but sign-in, registration, demo, addresses and images needs a known
 * user_api_hash (else 401) and the right the call asks for (else 403).
 */
public class TrackingServer {
    /** The port the app's server list names (res/values/strings.xml, "servers"). */
    public static final int DEFAULT_PORT = 8765;

    public final Store store = new Store();
    private final HttpServer http;

    private TrackingServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The port set by the system property stub.server.port or the variable STUB_SERVER_PORT, else the default. */
    public static int port() {
        String port = System.getProperty("stub.server.port", System.getenv("STUB_SERVER_PORT"));
        return port == null ? DEFAULT_PORT : Integer.parseInt(port);
    }

    public static TrackingServer start(int port) throws IOException {
        return new TrackingServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(port());
        System.out.println("Tracking server stand-in on http://127.0.0.1:" + port() + "/");
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code) {
            this.code = code;
        }
    }

    /** The call's parameters, from the query string and a form body. */
    private static class Request {
        final Map<String, List<String>> params = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String get(String name) {
            List<String> values = params.get(name);
            if (values == null || values.isEmpty()) {
                throw new Failure(400);
            }
            return values.get(0);
        }

        String get(String name, String otherwise) {
            return params.containsKey(name) ? get(name) : otherwise;
        }

        int getInt(String name) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                throw new Failure(400);
            }
        }

        List<String> all(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            Object answer;
            synchronized (store) {
                answer = answer(path.replaceFirst("^/api/", ""), new Request(ex));
            }
            // An address is plain text; every other answer is JSON.
            if (answer instanceof String) {
                send(ex, 200, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Failure f) {
            send(ex, f.code, "application/json", ("{\"status\":0,\"code\":" + f.code + "}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small square icon in the colour its name gives (drive, stop, car, ...). */
    private static byte[] image(String path) throws IOException {
        int color = 0xff000000 | (path.hashCode() & 0xffffff);
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject user(Request r, String right) {
        JsonObject user = store.userByKey(r.get("user_api_hash", ""));
        if (user == null) {
            throw new Failure(401);
        }
        if (right != null && !Store.has(user, right)) {
            throw new Failure(403);
        }
        return user;
    }

    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject key(JsonObject user) {
        JsonObject o = status();
        o.addProperty("user_api_hash", user.get("api_key").getAsString());
        return o;
    }

    private static JsonObject items(String name, Object value) {
        JsonObject items = new JsonObject();
        items.add(name, new Gson().toJsonTree(value));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    Object answer(String call, Request r) {
        switch (call) {
            case "login": {
                JsonObject user = store.userByEmail(r.get("email"));
                if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
                    throw new Failure(401);
                }
                return key(user);
            }
            case "registration": {
                if (r.get("email").trim().isEmpty() || r.get("password").isEmpty()) {
                    throw new Failure(400);
                }
                if (store.userByEmail(r.get("email")) != null) {
                    throw new Failure(409);
                }
                return key(store.register(r.get("email"), r.get("password")));
            }
            case "demo":
                return key(store.userByEmail(store.data.get("demo").getAsString()));
            case "get_devices":
                return Fleet.groups(store, user(r, "devices"), Store.now());
            case "get_devices_latest": {
                JsonObject user = user(r, "devices");
                long now = Store.now(), since = Long.parseLong(r.get("time"));
                JsonArray changed = new JsonArray();
                for (JsonObject d : store.devices(user)) {
                    if (Store.step(d, since) != Store.step(d, now) || d.has("changed") && d.get("changed").getAsLong() >= since) {
                        changed.add(Fleet.device(d, now));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("time", now);
                o.add("items", changed);
                return o;
            }
            case "change_active_device": {
                JsonObject user = user(r, "devices");
                List<String> ids = new ArrayList<>(r.all("id[]"));
                ids.addAll(r.all("id"));
                for (String id : ids) {
                    JsonObject d = store.device(user, Integer.parseInt(id));
                    if (d == null) {
                        throw new Failure(404);
                    }
                    d.addProperty("active", Boolean.parseBoolean(r.get("active")) ? 1 : 0);
                    d.addProperty("changed", Store.now());
                }
                return status();
            }
            case "add_device": {
                JsonObject user = user(r, "add_device");
                JsonObject d = store.data.getAsJsonObject("new_device").deepCopy();
                d.addProperty("id", store.newId());
                d.addProperty("name", r.get("name"));
                d.addProperty("imei", r.get("imei"));
                d.addProperty("changed", Store.now());
                store.array("devices").add(d);
                user.getAsJsonArray("devices").add(d.get("id"));
                return status();
            }
            case "get_events": {
                JsonObject user = user(r, "events");
                return items("data", Fleet.events(store, user));
            }
            case "destroy_events": {
                JsonObject user = user(r, "events");
                for (Iterator<JsonElement> it = store.array("events").iterator(); it.hasNext(); ) {
                    if (store.device(user, it.next().getAsJsonObject().get("device_id").getAsInt()) != null) {
                        it.remove();
                    }
                }
                return status();
            }
            case "get_history": {
                JsonObject user = user(r, "history");
                JsonObject d = device(user, r);
                return Fleet.history(d, time(r.get("from_date") + " " + r.get("from_time")), time(r.get("to_date") + " " + r.get("to_time")),
                        "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            }
            case "device_stop_time": {
                JsonObject o = new JsonObject();
                o.addProperty("time", Fleet.stopDuration(device(user(r, "devices"), r), Store.now()));
                return o;
            }
            case "geo_address":
                return Fleet.address(store, Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lon")));
            case "get_geofences": {
                JsonArray list = new JsonArray();
                for (JsonObject g : geofences(user(r, "geofences"))) {
                    JsonObject out = g.deepCopy();
                    out.remove("user");
                    out.addProperty("coordinates", g.get("coordinates").toString());
                    list.add(out);
                }
                return items("geofences", list);
            }
            case "change_active_geofence":
                geofence(user(r, "geofences"), r).addProperty("active", Boolean.parseBoolean(r.get("active")) ? 1 : 0);
                return status();
            case "destroy_geofence":
                store.array("geofences").remove(geofence(user(r, "geofences"), r));
                return status();
            case "fcm_token":
                user(r, null).addProperty("fcm_token", r.get("token"));
                return status();
            case "get_user_data":
                return account(user(r, "account"));
            case "send_command_data": {
                JsonObject user = user(r, "commands");
                JsonObject o = new JsonObject();
                JsonArray gprs = new JsonArray(), sms = new JsonArray();
                for (JsonObject d : store.devices(user)) {
                    JsonObject item = new JsonObject();
                    item.add("id", d.get("id"));
                    item.add("value", d.get("name"));
                    gprs.add(item);
                    if (d.has("phone")) {
                        sms.add(item);
                    }
                }
                o.add("devices_gprs", gprs);
                o.add("devices_sms", sms);
                return o;
            }
            case "get_device_commands": {
                JsonObject user = user(r, "commands");
                return commands(user, device(user, r));
            }
            case "send_gprs_command": {
                JsonObject user = user(r, "commands");
                JsonObject d = device(user, r);
                if (d.has("offline") && d.get("offline").getAsBoolean()) {
                    throw new Failure(400);
                }
                JsonObject sent = new Gson().toJsonTree(r.params).getAsJsonObject();
                sent.remove("user_api_hash");
                sent.remove("lang");
                // A template is sent as its message.
                for (JsonElement t : user.getAsJsonArray("gprs_templates")) {
                    if (r.get("type").equals("template") && t.getAsJsonObject().get("id").getAsString().equals(r.get("parameter", ""))) {
                        sent.add("message", t.getAsJsonObject().get("message"));
                    }
                }
                d.getAsJsonArray("sent_commands").add(sent);
                return status();
            }
            case "send_sms_command": {
                JsonObject user = user(r, "sms");
                for (String id : r.all("devices[]")) {
                    JsonObject d = store.device(user, Integer.parseInt(id));
                    if (d == null || !d.has("phone")) {
                        throw new Failure(400);
                    }
                    d.getAsJsonArray("sent_commands").add("sms: " + r.get("message"));
                }
                return status();
            }
            case "get_user_gprs_templates":
            case "get_user_sms_templates": {
                String kind = call.contains("gprs") ? "gprs" : "sms";
                JsonObject templates = new JsonObject();
                templates.add("data", user(r, "templates").getAsJsonArray(kind + "_templates"));
                return items("user_" + kind + "_templates", templates);
            }
            case "add_user_gprs_template":
            case "add_user_sms_template": {
                JsonObject user = user(r, "templates");
                if (r.get("title").isEmpty() || r.get("message").isEmpty()) {
                    throw new Failure(400);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", store.newId());
                item.addProperty("title", r.get("title"));
                item.addProperty("message", r.get("message"));
                user.getAsJsonArray((call.contains("gprs") ? "gprs" : "sms") + "_templates").add(item);
                JsonObject o = status();
                o.add("item", item);
                return o;
            }
            case "add_geofence": {
                JsonObject user = user(r, "geofences");
                JsonArray polygon;
                try {
                    polygon = new Gson().fromJson(r.get("polygon"), JsonArray.class);
                } catch (RuntimeException e) {
                    throw new Failure(400);
                }
                if (r.get("name").trim().isEmpty() || polygon == null || polygon.size() < 3) {
                    throw new Failure(400);
                }
                JsonObject g = new JsonObject();
                g.addProperty("id", store.newId());
                g.add("user", user.get("email"));
                g.addProperty("name", r.get("name"));
                g.addProperty("active", 1);
                g.addProperty("polygon_color", r.get("polygon_color"));
                g.add("coordinates", polygon);
                store.array("geofences").add(g);
                return status();
            }
            case "get_poi_icons":
                user(r, "poi");
                return store.array("poi_icons");
            case "add_map_icon": {
                JsonObject user = user(r, "poi");
                JsonObject poi = new JsonObject();
                poi.addProperty("id", store.newId());
                for (String field : new String[]{"name", "description", "map_icon_id", "lat", "lng"}) {
                    poi.addProperty(field, r.get(field));
                }
                if (poi.get("name").getAsString().trim().isEmpty()) {
                    throw new Failure(400);
                }
                user.getAsJsonArray("pois").add(poi);
                return status();
            }
            case "get_reports_data": {
                JsonObject user = user(r, "reports");
                JsonObject o = store.data.getAsJsonObject("reports").deepCopy();
                JsonArray devices = new JsonArray();
                for (JsonObject d : store.devices(user)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", d.get("id").getAsString());
                    item.add("title", d.get("name"));
                    devices.add(item);
                }
                o.add("devices", devices);
                return o;
            }
            case "add_report": {
                JsonObject user = user(r, "reports");
                JsonObject report = new JsonObject();
                for (String field : new String[]{"type", "period", "format"}) {
                    report.addProperty(field, r.get(field));
                }
                JsonArray devices = new JsonArray();
                for (String id : r.all("devices[]")) {
                    if (store.device(user, Integer.parseInt(id)) == null) {
                        throw new Failure(400);
                    }
                    devices.add(Integer.parseInt(id));
                }
                report.add("devices", devices);
                user.getAsJsonArray("reports").add(report);
                return status();
            }
            case "get_protocols": {
                user(r, "custom_events");
                JsonObject o = status();
                JsonArray protocols = store.array("protocols");
                for (int i = 0; i < protocols.size(); i++) {
                    JsonObject entry = new JsonObject(), title = new JsonObject();
                    title.add("title", protocols.get(i).getAsJsonObject().get("title"));
                    title.add("value", protocols.get(i).getAsJsonObject().get("id"));
                    entry.addProperty("id", i);
                    entry.add("title", title);
                    entry.add("value", title);
                    o.add(String.valueOf(i), entry);
                }
                return o;
            }
            case "add_custom_event": {
                JsonObject user = user(r, "custom_events");
                List<String> tags = r.all("conditions[tag][]"), types = r.all("conditions[type][]"), values = r.all("conditions[tag_value][]");
                if (r.get("message").trim().isEmpty() || tags.isEmpty() || tags.size() != types.size() || tags.size() != values.size()) {
                    throw new Failure(400);
                }
                JsonObject event = new JsonObject();
                event.addProperty("id", store.newId());
                event.add("user", user.get("email"));
                event.addProperty("protocol", r.get("protocol"));
                event.addProperty("message", r.get("message"));
                event.addProperty("always", r.get("always"));
                JsonArray conditions = new JsonArray();
                for (int i = 0; i < tags.size(); i++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("tag", tags.get(i));
                    c.addProperty("type", types.get(i));
                    c.addProperty("tag_value", values.get(i));
                    conditions.add(c);
                }
                event.add("conditions", conditions);
                store.array("custom_events").add(event);
                return status();
            }
            case "get_alerts":
                return user(r, "alerts").getAsJsonArray("alerts");
            case "add_alert_data": {
                JsonObject user = user(r, "alerts");
                return Alerts.addData(store, user, geofences(user));
            }
            case "edit_alert_data": {
                JsonObject user = user(r, "alerts");
                return Alerts.editData(store, user, geofences(user), alert(user, r.getInt("alert_id")));
            }
            case "add_alert":
            case "edit_alert": {
                JsonObject user = user(r, "alerts");
                if (r.get("name").trim().isEmpty() || r.all("devices[]").isEmpty()) {
                    throw new Failure(400);
                }
                for (String id : r.all("devices[]")) {
                    if (store.device(user, Integer.parseInt(id)) == null) {
                        throw new Failure(400);
                    }
                }
                JsonArray alerts = user.getAsJsonArray("alerts");
                if (call.equals("edit_alert")) {
                    alerts.remove(alert(user, r.getInt("id")));
                }
                alerts.add(Alerts.item(r.params, call.equals("edit_alert") ? r.getInt("id") : store.newId()));
                return status();
            }
            case "get_devices_commands": {
                JsonObject user = user(r, "alerts");
                JsonArray commands = new JsonArray();
                for (String id : r.all("devices[]")) {
                    JsonObject d = store.device(user, Integer.parseInt(id));
                    if (d == null) {
                        throw new Failure(400);
                    }
                    for (JsonElement command : commands(user, d)) {
                        if (!commands.contains(command)) {
                            commands.add(command);
                        }
                    }
                }
                return commands;
            }
            case "get_custom_events_by_device": {
                JsonObject user = user(r, "alerts");
                List<JsonObject> devices = new ArrayList<>();
                for (String id : r.all("devices[]")) {
                    JsonObject d = store.device(user, Integer.parseInt(id));
                    if (d != null) {
                        devices.add(d);
                    }
                }
                return Alerts.customEvents(store, user, devices);
            }
            default:
                throw new Failure(404);
        }
    }

    private JsonObject device(JsonObject user, Request r) {
        JsonObject d = store.device(user, r.getInt("device_id"));
        if (d == null) {
            throw new Failure(404);
        }
        return d;
    }

    /** The device protocol's commands; the "template" command offers the user's GPRS templates. */
    private JsonArray commands(JsonObject user, JsonObject device) {
        JsonArray commands = store.data.getAsJsonObject("commands").getAsJsonArray(device.get("protocol").getAsString()).deepCopy();
        for (JsonElement command : commands) {
            if (command.getAsJsonObject().get("type").getAsString().equals("template")) {
                JsonArray options = command.getAsJsonObject().getAsJsonArray("attributes").get(0).getAsJsonObject().getAsJsonArray("options");
                for (JsonElement t : user.getAsJsonArray("gprs_templates")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", t.getAsJsonObject().get("id").getAsString());
                    option.add("title", t.getAsJsonObject().get("title"));
                    options.add(option);
                }
            }
        }
        return commands;
    }

    private static JsonObject alert(JsonObject user, int id) {
        for (JsonElement a : user.getAsJsonArray("alerts")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) {
                return a.getAsJsonObject();
            }
        }
        throw new Failure(404);
    }

    private List<JsonObject> geofences(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : store.array("geofences")) {
            if (g.getAsJsonObject().get("user").getAsString().equals(user.get("email").getAsString())) {
                list.add(g.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject geofence(JsonObject user, Request r) {
        for (JsonObject g : geofences(user)) {
            if (g.get("id").getAsInt() == r.getInt("id")) {
                return g;
            }
        }
        throw new Failure(404);
    }

    private static JsonObject account(JsonObject user) {
        JsonObject o = new JsonObject();
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonElement> group : user.getAsJsonObject("account").entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("title", group.getKey());
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> row : group.getValue().getAsJsonObject().entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", row.getKey());
                // "Devices" counts the user's devices in the store.
                item.add("value", row.getKey().equals("Devices") ? new JsonPrimitive(row.getValue().getAsString()
                        .replaceFirst("^\\d+", String.valueOf(user.getAsJsonArray("devices").size()))) : row.getValue());
                rows.add(item);
            }
            g.add("data", rows);
            groups.add(g);
        }
        o.add("items", groups);
        return o;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(text).getTime() / 1000;
        } catch (ParseException e) {
            throw new Failure(400);
        }
    }
}
