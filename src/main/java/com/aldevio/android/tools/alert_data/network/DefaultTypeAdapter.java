package com.aldevio.android.tools.alert_data.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.aldevio.android.tools.alert_data.model.add_alert.Default;

/**
 * Reads a "default" value that may be null, a primitive, an array or an object.
 * Only a primitive other than "-" yields a Default; anything else yields null.
 */

public class DefaultTypeAdapter extends TypeAdapter<Default> {

    @Override
    public void write(JsonWriter out, Default value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Default read(JsonReader in) throws MalformedJsonException {
        Default defaultValue = null;
        Gson gson = new Gson();
        JsonElement jsonElement = gson.fromJson(in, JsonElement.class);
        // A JSON null gives null, the same as an array or object.
        if(jsonElement.isJsonNull()) {
            defaultValue = null;
        } else if (jsonElement.isJsonPrimitive()) {
            String string = jsonElement.getAsString();
            // "-" means no value, so it gives null rather than a Default holding "-".
            if(!string.equals("-")) {
                defaultValue = new Default();
                defaultValue.setValue(string);
            }
        } else if (jsonElement.isJsonArray() || jsonElement.isJsonObject()) {
            // defaultValue stays null
        } else {
            throw new MalformedJsonException("Cannot parse: " + jsonElement);
        }

        return defaultValue;
    }
}
