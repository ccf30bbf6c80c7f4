/*
 * Robolectric tests of the events screen against the stub server: showing events by range and by a
 * picked interval, clearing all events from both the list and the store, and sending a tapped
 * event back to the map screen, which then shows an event marker. open() signs in and waits for
 * loading to finish, and pick() confirms a date dialog and then the time dialog it opens. The Maps
 * rule is used only by the third test, to open the map screen.
 */
package com.aldevio.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.aldevio.android.models.MarkerData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsActivityTest {
    @org.junit.Rule
    public final AppTestSupport.Maps maps = new AppTestSupport.Maps();

    private EventsActivity open() {
        AppTestSupport.signIn("key-user");
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // The loading layout is hidden once the server's events arrive, so the lists can be read
        // after this wait.
        AppTestSupport.waitFor(() -> events.loading_layout.getVisibility() == View.GONE);
        return events;
    }

    /**
     * Confirming the date dialog opens a time dialog, so that is awaited before the time is set;
     * the final wait until the time dialog closes keeps it from being taken for the next showing
     * dialog.
     */
    private static void pick(Calendar when) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !time.isShowing());
    }

    @Test
    public void eventsAreShownByRangeAndByAPickedInterval() {
        EventsActivity events = open();
        // The month range lists all four of the store's events.
        events.monthLabel.performClick();
        assertEquals(4, events.list.getAdapter().getCount());

        events.intervalLabel.performClick();
        assertEquals(View.VISIBLE, events.fromToLayout.getVisibility());
        // Both ends keep the current time of day, so the interval runs from 6 days ago to 4 days
        // ago; exactly one event, "SOS", falls inside it.
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DATE, -6);
        to.add(Calendar.DATE, -4);
        events.findViewById(R.id.fromDateTextView).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        pick(from);
        events.findViewById(R.id.toDateTextView).performClick();
        // isShowing is required too, so the wait cannot pass on an earlier date dialog that is no
        // longer shown.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        pick(to);
        events.findViewById(R.id.startSearch).performClick();
        // The filtered list is read right after the search click, with no wait.
        assertEquals(1, events.list.getAdapter().getCount());
        assertEquals("SOS", ((com.aldevio.android.models.Event) events.list.getAdapter().getItem(0)).name);
    }

    @Test
    public void clearAllEmptiesTheServersAndTheList() {
        Store store = AppTestSupport.server().store;
        // A deep copy is taken before clearing, so the finally block can refill the same array
        // object that the server reads.
        JsonArray saved = store.array("events").deepCopy();
        try {
            EventsActivity events = open();
            events.clearAllEvents.performClick();
            AppTestSupport.waitFor(() -> events.nodata_layout.getVisibility() == View.VISIBLE);
            assertEquals(0, events.list.getAdapter().getCount());
            // The store's array is empty too, so the clear reached the server and not only the
            // list.
            assertEquals(0, store.array("events").size());
        } finally {
            store.array("events").addAll(saved);
        }
    }

    /**
     * The map opens the events screen for a result from grid item 1; that request intent is used
     * to build the events screen, whose tapped row finishes it with RESULT_OK. The map then gets a
     * canceled result first and the OK result second, and must end up with an event marker.
     */
    @Test
    public void aTappedEventGoesBackToTheMapWhichShowsIt() {
        AppTestSupport.signIn("key-user");
        MapActivity map = maps.open().get();
        AppTestSupport.waitFor(() -> MapActivityTest.get(map, "mMap") != null);
        map.gridview.performItemClick(null, 1, 1);
        // The request intent is taken from the map so the events screen starts the same way the
        // map started it.
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, request).setup().get();
        AppTestSupport.waitFor(() -> events.loading_layout.getVisibility() == View.GONE);
        events.monthLabel.performClick();
        View row = events.list.getAdapter().getView(0, null, events.list);
        row.findViewById(R.id.relativeLayout_container).performClick();
        assertTrue(events.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(events).getResultCode());

        shadowOf(map).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The canceled result carries no data and comes before the real one, so the marker can
        // only come from the OK result.
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(events).getResultIntent());
        GoogleMap googleMap = MapActivityTest.get(map, "mMap");
        AppTestSupport.waitFor(() -> {
            for (Marker m : googleMap.getMarkers()) {
                // Event markers are found by their MarkerData tag having the event marker type;
                // the wait passes on the first one.
                if (m.getTag() instanceof MarkerData && ((MarkerData) m.getTag()).getMarkerType() == MapActivity.MARKER_TYPE_EVENT) {
                    return true;
                }
            }
            return false;
        });
    }
}
