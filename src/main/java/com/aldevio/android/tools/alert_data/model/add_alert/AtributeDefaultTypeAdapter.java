/*
 * Turns a JSON value into a list of plain objects for Gson, accepting either a real array or a
 * string that itself holds array JSON. It only reads, and a JSON null gives a null list.
 */
package com.aldevio.android.tools.alert_data.model.add_alert;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AtributeDefaultTypeAdapter extends TypeAdapter<ArrayList<Object>>{
    @Override
    public void write(JsonWriter out, ArrayList<Object> value) throws IOException {
        // Writing through this adapter always throws, so it can serve deserialization only.
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayList<Object> read(JsonReader in) throws IOException {
        Gson gson = new Gson();
        // Buffering the whole value as a tree lets the code branch on its kind before converting.
        JsonElement jsonElement = gson.fromJson(in, JsonElement.class);
        ArrayList<Object> defaults;
        if (jsonElement.isJsonNull()) {
            defaults = null;
        } else if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            Type type = TypeToken.getParameterized(ArrayList.class, Object.class).getType();
            defaults = gson.fromJson(jsonArray, type);
        } else if (jsonElement.isJsonPrimitive()) {
            // The list may also arrive encoded as a JSON string
            String string = jsonElement.getAsJsonPrimitive().getAsString();
            Type type = TypeToken.getParameterized(ArrayList.class, Object.class).getType();
            // The string is parsed a second time as JSON, so the text [1,"a"] yields a list of 1.0
            // and "a", since Gson maps untyped numbers to Double.
            defaults =  gson.fromJson(string, type);
        } else {
            // A JSON object is rejected.
            throw new MalformedJsonException("Cannot parse: " + jsonElement);
        }
        return defaults;
    }
}
