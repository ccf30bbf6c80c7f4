/*
 * Checks model rules on objects that Gson builds from JSON: matching devices and events against a
 * lower-case query, choosing a history item's hint and image by its status, and turning a point's
 * time into milliseconds.
 */
package com.aldevio.android.models;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ModelRulesTest {

    @Test
    public void filtersMatchTheLowerCaseQueryInTheirTexts() {
        Device device = new Gson().fromJson("{\"name\":\"Truck 12\"}", Device.class);
        // The test expects a substring match on the lower-cased name, so "truck 1" matches "Truck
        // 12".
        assertTrue(device.fitForFilter("truck 1"));
        assertFalse(device.fitForFilter("van"));
        // A null detail must not stop a match on the event name or the device name.
        Event event = new Gson().fromJson("{\"device_name\":\"Van\",\"name\":\"Overspeed\",\"detail\":null}", Event.class);
        assertTrue(event.fitForFilter("overs"));
        assertTrue(event.fitForFilter("van"));
        assertFalse(event.fitForFilter("sos"));
    }

    @Test
    public void hintAndImageAreThoseOfTheItemsStatus() {
        HistoryItem item = new Gson().fromJson("{\"status\":2}", HistoryItem.class);
        ArrayList<HistoryItemClass> classes = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"id\":1,\"value\":\"Driving\"}", HistoryItemClass.class),
                new Gson().fromJson("{\"id\":2,\"value\":\"Parked\"}", HistoryItemClass.class)));
        ArrayList<HistoryItemImage> images = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"id\":2,\"value\":\"http://host/stop.png\"}", HistoryItemImage.class)));
        assertEquals("Parked", item.getHint(classes));
        assertEquals("http://host/stop.png", item.getImageUrl(images));
        // No class or image has id 3, and the two lookups are expected to miss differently: the
        // hint is empty but the image url is null.
        item.status = 3;
        assertEquals("", item.getHint(classes));
        assertNull(item.getImageUrl(images));
    }

    @Test
    public void aPointsTimestampIsInMilliseconds() {
        HistoryItemCoord coord = new Gson().fromJson("{\"time\":1700000000}", HistoryItemCoord.class);
        // 1700000000 seconds times 1000 gives the expected 1700000000000.
        assertEquals(1700000000000L, coord.getTimestamp());
    }
}
