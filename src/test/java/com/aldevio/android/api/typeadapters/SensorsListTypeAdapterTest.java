/*
 * Checks SensorsListTypeAdapter on three inputs: a JSON null gives null, a sensor array is read
 * either directly or from inside a JSON string, and an object fails as malformed JSON.
 */
package com.aldevio.android.api.typeadapters;

import com.aldevio.android.models.Sensor;
import com.google.gson.stream.JsonReader;

import org.junit.Test;

import java.io.StringReader;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SensorsListTypeAdapterTest {

    private ArrayList<Sensor> read(String json) throws Exception {
        return new SensorsListTypeAdapter().read(new JsonReader(new StringReader(json)));
    }

    @Test
    public void readsNullArrayAndArrayInString() throws Exception {
        assertNull(read("null"));
        ArrayList<Sensor> fromArray = read("[{\"id\":1,\"type\":\"battery\",\"name\":\"Battery\",\"value\":\"80 %\"}]");
        assertEquals("battery", fromArray.get(0).type);
        // Here the array sits escaped inside a string, and the sensor with only an id is still
        // read, so the size is two.
        ArrayList<Sensor> fromString = read("\"[{\\\"id\\\":2,\\\"name\\\":\\\"Fuel\\\"},{\\\"id\\\":3}]\"");
        assertEquals(2, fromString.size());
        assertEquals("Fuel", fromString.get(0).name);
    }

    @Test(expected = com.google.gson.stream.MalformedJsonException.class)
    public void rejectsAnObject() throws Exception {
        read("{\"id\":1}");
    }
}
