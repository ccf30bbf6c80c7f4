/*
 * A Gson adapter that reads a services field into an ArrayList of Service. It takes the array
 * directly or as JSON text inside a string, and maps JSON null to a null list. Writing is not
 * supported and throws.
 */
package com.aldevio.android.api.typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.aldevio.android.models.Service;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 * Reads a service list given as null, a JSON array, or a string holding a JSON array.
 */
public class ServicesListTypeAdapter extends TypeAdapter<ArrayList<Service>> {

    @Override
    public void write(JsonWriter out, ArrayList<Service> value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayList<Service> read(JsonReader in) throws MalformedJsonException {
        ArrayList<Service> list = null;
        // This new Gson has default settings, so nothing registered on the outer Gson affects how
        // each Service is parsed.
        Gson gson = new Gson();
        JsonElement je = gson.fromJson(in, JsonElement.class);
        if (je.isJsonNull()) {
            list = null;
        } else if (je.isJsonArray()) {
            JsonArray array = je.getAsJsonArray();
            Type listType = TypeToken.getParameterized(ArrayList.class, Service.class).getType();
            list = gson.fromJson(array, listType);
        } else if (je.isJsonPrimitive()) {
            // The string's content is parsed a second time as JSON, for example "[{...}]". A
            // number or boolean lands here too and fails to parse as a list.
            String json = je.getAsJsonPrimitive().getAsString();
            Type listType = TypeToken.getParameterized(ArrayList.class, Service.class).getType();
            list = gson.fromJson(json, listType);
        } else {
            throw new MalformedJsonException("Cannot parse: " + je);
        }

        return list;
    }
}
