package com.aldevio.android;

import android.os.Looper;

import com.aldevio.android.utils.DataSaver;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.TrackingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once, signs the app in, and lets the main looper run until a condition holds. */
public final class AppTestSupport {
    private static TrackingServer server;

    private AppTestSupport() {
    }

    public static synchronized TrackingServer server() {
        if (server == null) {
            try {
                server = TrackingServer.start(TrackingServer.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    /** Opens map screens for a test and pauses them after it, which stops their 10 s refresh timers. */
    public static class Maps extends org.junit.rules.ExternalResource {
        private final java.util.List<org.robolectric.android.controller.ActivityController<MapActivity>> opened = new java.util.ArrayList<>();

        public org.robolectric.android.controller.ActivityController<MapActivity> open() {
            opened.add(org.robolectric.Robolectric.buildActivity(MapActivity.class).setup());
            return opened.get(opened.size() - 1);
        }

        @Override
        protected void after() {
            for (org.robolectric.android.controller.ActivityController<MapActivity> controller : opened) {
                if (!controller.get().isFinishing()) {
                    controller.pause();
                }
            }
        }
    }

    /** Keeps a session as the login screen does: the server's address and the user's key. */
    public static void signIn(String apiKey) {
        server();
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).save("server_base", "http://127.0.0.1:" + TrackingServer.DEFAULT_PORT + "/");
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).save("api_key", apiKey);
    }

    /** The server stand-in's commands for the devices' protocol, which a test may add to. */
    public static com.google.gson.JsonArray commands() {
        try {
            java.lang.reflect.Field data = stubserver.Store.class.getDeclaredField("data");
            data.setAccessible(true);
            return ((com.google.gson.JsonObject) data.get(server().store)).getAsJsonObject("commands").getAsJsonArray("gt06");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (where the server's answers arrive) until the condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }
}
