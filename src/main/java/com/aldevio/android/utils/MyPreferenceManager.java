/*
 * Stores app settings, the selected device, unit choices and login and push tokens in one private
 * SharedPreferences file named "preferences". Each setter puts a single value on one editor shared
 * by the whole class and commits it at once. Each getter reads the stored value or falls back to a
 * fixed default. clear() removes every key, so afterwards all getters return their defaults.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {

    private String TAG = getClass().getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "preferences";

    /* App */
    public static final String NOTIFICATION_BADGE = "notificationBadge";

    /* Map */
    private static final String KEY_ENABLE_CLUSTERING = "enable_clustering";
    private static final String KEY_ENABLE_AUTO_ZOOM = "enable_auto_zoom";
    private static final String KEY_SHOW_TAILS = "show_tails";
    private static final String KEY_SHOW_GEOFENCES = "show_geofences";
    private static final String KEY_SHOW_MY_LOCATION = "show_my_location";
    private static final String KEY_SHOW_SENSORS = "show_sensors";

    /* Login */
    private static final String KEY_REMEMBER_ME = "remember_me";
    private static final String KEY_SELECTED_DEVICE_ID = "selected_device_id";

    /* Units of measure */
    private static final String KEY_UNIT_DISTANCE = "unit_of_distance";
    private static final String KEY_UNIT_CAPACITY = "unit_of_capacity";
    private static final String KEY_UNIT_ALTITUDE = "unit_of_altitude";
    private static final String KEY_UNIT_SPEED = "unit_of_speed";

    /* User */
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_FCM_TOKEN_IS_REFRESHED = "fcm_token_is_refreshed";

    /* App */
    private static final String KEY_NOTIFICATIONS_COUNT = "notifications_count";

    /**
     * Opens the preferences file and creates the editor once; every setter and clear() reuse this
     * single editor instead of creating a new one per call.
     */
    public MyPreferenceManager(Context context) {
        this._context = context;
        // Private mode: the file is readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Because the editor is shared, each commit writes whatever has been put on it so far, not
        // only the value from the current setter.
        editor = pref.edit();
    }

    /* Map */
    public void setClusteringEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_ENABLE_CLUSTERING, isEnabled);
        // commit() writes to storage synchronously and blocks the calling thread until the write
        // finishes; every setter in this class follows the same pattern.
        editor.commit();
    }

    public boolean isClusteringEnabled() {
        // Returns false when clustering has never been set, so it starts off on a fresh install.
        return pref.getBoolean(KEY_ENABLE_CLUSTERING, false);
    }

    public void setAutoZoomEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_ENABLE_AUTO_ZOOM, isEnabled);
        editor.commit();
    }

    public boolean isAutoZoomEnabled() {
        // Defaults to true, so auto-zoom starts on until the user turns it off.
        return pref.getBoolean(KEY_ENABLE_AUTO_ZOOM, true);
    }

    public void setShowTailsEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_SHOW_TAILS, isEnabled);
        editor.commit();
    }

    public boolean isShowTailsEnabled() {
        return pref.getBoolean(KEY_SHOW_TAILS, true);
    }

    public void setShowGeofencesEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_SHOW_GEOFENCES, isEnabled);
        editor.commit();
    }

    public boolean isShowGeofencesEnabled() {
        return pref.getBoolean(KEY_SHOW_GEOFENCES, true);
    }

    public void setShowMyLocationEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_SHOW_MY_LOCATION, isEnabled);
        editor.commit();
    }

    public boolean isShowMyLocationEnabled() {
        // Unlike the other map display flags, this one defaults to false.
        return pref.getBoolean(KEY_SHOW_MY_LOCATION, false);
    }

    public void setShowSensorsEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_SHOW_SENSORS, isEnabled);
        editor.commit();
    }

    public boolean isShowSensorsEnabled() {
        return pref.getBoolean(KEY_SHOW_SENSORS, true);
    }

    /* Login */
    public void setRememberMeEnabled(boolean isEnabled) {
        editor.putBoolean(KEY_REMEMBER_ME, isEnabled);
        editor.commit();
    }

    public boolean isRememberMeEnabled() {
        // Defaults to true when no choice has been saved yet.
        return pref.getBoolean(KEY_REMEMBER_ME, true);
    }

    public void setSelectedDeviceID(int deviceID) {
        editor.putInt(KEY_SELECTED_DEVICE_ID, deviceID);
        editor.commit();
    }

    public int getSelectedDeviceID() {
        // Returns -1 when no device has been selected, for example after clear(); callers can test
        // for that value.
        return pref.getInt(KEY_SELECTED_DEVICE_ID, -1);
    }

    /* Units of measure */
    public void setUnitOfDistance(String unit) {
        editor.putString(KEY_UNIT_DISTANCE, unit);
        editor.commit();
    }

    public String getUnitOfDistance() {
        // Returns "m" when no unit has been saved; the other unit getters fall back to "lt", "mt"
        // and "kph" in the same way.
        return pref.getString(KEY_UNIT_DISTANCE, "m");
    }

    public void setUnitOfCapacity(String unit) {
        editor.putString(KEY_UNIT_CAPACITY, unit);
        editor.commit();
    }

    public String getUnitOfCapacity() {
        return pref.getString(KEY_UNIT_CAPACITY, "lt");
    }

    public void setUnitOfAltitude(String unit) {
        editor.putString(KEY_UNIT_ALTITUDE, unit);
        editor.commit();
    }

    public String getUnitOfAltitude() {
        return pref.getString(KEY_UNIT_ALTITUDE, "mt");
    }

    public void setUnitOfSpeed(String unit) {
        editor.putString(KEY_UNIT_SPEED, unit);
        editor.commit();
    }

    public String getUnitOfSpeed() {
        return pref.getString(KEY_UNIT_SPEED, "kph");
    }

    /* User */
    public void setAPIKey(String key) {
        editor.putString(KEY_API_KEY, key);
        editor.commit();
    }

    public String getAPIKey() {
        // Null until setAPIKey() has stored a value, and null again after clear().
        return pref.getString(KEY_API_KEY, null);
    }

    public void setIsFCMTokenRefreshed(boolean isRefreshed) {
        editor.putBoolean(KEY_FCM_TOKEN_IS_REFRESHED, isRefreshed);
        editor.commit();
    }

    public boolean getIsFCMTokenRefreshed() {
        // False until a refresh has been recorded through setIsFCMTokenRefreshed(true).
        return pref.getBoolean(KEY_FCM_TOKEN_IS_REFRESHED, false);
    }

    public void setFCMToken(String token) {
        editor.putString(KEY_FCM_TOKEN, token);
        editor.commit();
    }

    public String getFCMToken() {
        // Null when no token has been saved.
        return pref.getString(KEY_FCM_TOKEN, null);
    }

    /* App */
    public void setKeyNotificationsCount(int count) {
        editor.putInt(KEY_NOTIFICATIONS_COUNT, count);
        editor.commit();
    }

    public int getKeyNotificationsCount() {
        // Starts at 0; the setter stores the count exactly as given.
        return pref.getInt(KEY_NOTIFICATIONS_COUNT, 0);
    }

    /* Clear all preferences */
    public void clear() {
        // The editor clears every key in the file, including the API key, the FCM token and the
        // selected device. Later reads then return defaults, for example -1 from
        // getSelectedDeviceID().
        editor.clear();
        editor.commit();
    }
}
