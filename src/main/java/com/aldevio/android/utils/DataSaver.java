package com.aldevio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the session ("api_key", "server_base"). Its values live in MyPreferenceManager's
 * "preferences" file, so prefs.getAPIKey() reads the same key and prefs.clear() empties it.
 */
public class DataSaver {
    private static final DataSaver INSTANCE = new DataSaver();

    /**
     * The context is not used: screens call this in field initialisers, before they have one.
     */
    public static DataSaver getInstance(Context context) {
        return INSTANCE;
    }

    private SharedPreferences store() {
        return MainApplication.get().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * The stored value as a String, or "" when none is stored.
     */
    public Object load(String key) {
        return store().getString(key, "");
    }

    /**
     * Stores the value's text; null removes the key.
     */
    public void save(String key, Object value) {
        store().edit().putString(key, value == null ? null : String.valueOf(value)).commit();
    }
}
