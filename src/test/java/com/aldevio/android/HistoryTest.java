/*
 * Drives the history screens under Robolectric against the stub server that AppTestSupport
 * provides. The first is the search screen, which picks a device and a range. The second is the
 * detail screen, with its statistics, route, map and graph tabs and the item screens they open.
 * Each test signs in with a key of the stub store, builds an activity, then polls with
 * AppTestSupport.waitFor until the asynchronous loads have reached the views before it asserts.
 * Started screens are checked through the intents Robolectric records; reading one takes it off
 * the queue, so it can be fed straight to the next activity built.
 */
package com.aldevio.android;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevio.android.history.details.HistoryDetail;
import com.aldevio.android.history.search.HistorySearch;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes views draw through real rendering instead of no-op stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {
    /**
     * JUnit rule from the test support code; its open() returns a MapActivity controller, used
     * here only by the last test.
     */
    @org.junit.Rule
    public final AppTestSupport.Maps maps = new AppTestSupport.Maps();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Yesterday's whole day for Truck 1, as the search screen sends it. */
    private static Intent yesterday() {
        // Calendar.add rolls the month and year back with the day, so the range stays a real date
        // on the first of a month too.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Locale.ENGLISH keeps the formatted digits ASCII whatever the default locale is, matching
        // the yyyy-MM-dd form the screen expects.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
        // DEVICE_ID 1 with 00:00 to 23:59 on the same date asks for the whole of that day.
        return new Intent(RuntimeEnvironment.getApplication(), HistoryDetail.class).putExtra("DEVICE_ID", 1)
                .putExtra("FROM_DATE", date).putExtra("FROM_TIME", "00:00").putExtra("TO_DATE", date).putExtra("TO_TIME", "23:59");
    }

    /**
     * setup() runs create, start and resume. The method returns only once the points list exists
     * and has an adapter, which the tests below treat as the history having arrived, so callers
     * may read item counts at once.
     */
    private HistoryDetail openDetail() {
        AppTestSupport.signIn("key-user");
        HistoryDetail detail = Robolectric.buildActivity(HistoryDetail.class, yesterday()).setup().get();
        // Both checks are needed: the list view can exist before its adapter is set.
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.list_item) != null
                && ((RecyclerView) detail.findViewById(R.id.list_item)).getAdapter() != null);
        return detail;
    }

    /** A tap on a bottom tab: it must open with one tap and be the one highlighted. */
    private static void tab(HistoryDetail detail, int id) {
        android.support.design.widget.BottomNavigationView navigation = detail.findViewById(R.id.navigation);
        navigation.findViewById(id).performClick();
        // Checked right after the single click, so a tab that needs a second tap to become
        // highlighted fails here.
        assertEquals(id, navigation.getSelectedItemId());
    }

    @Test
    public void searchOpensTheDetailForTheDeviceAndRangeOrRefusesEmptyDates() {
        AppTestSupport.signIn("key-user");
        HistorySearch search = Robolectric.buildActivity(HistorySearch.class).setup().get();
        Spinner devices = search.findViewById(R.id.deviceSpinner);
        // Four entries means the device list has come back from the stub server; setSelection(1)
        // picks the second, which the intent below must carry as DEVICE_ID 2.
        AppTestSupport.waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 4);
        devices.setSelection(1);
        TextView from = search.findViewById(R.id.text_date_from);
        // An empty from-date must be refused: an error toast and no started screen.
        from.setText("");
        search.findViewById(R.id.button_start_search).performClick();
        assertEquals(app.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Today at midnight as the from-value; the to-field is never touched, so the 23:45 checked
        // below is the value the screen filled in itself.
        from.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime()) + " 00:00");
        search.findViewById(R.id.button_start_search).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("DEVICE_ID", 0));
        assertEquals("00:00", detail.getStringExtra("FROM_TIME"));
        assertEquals("23:45", detail.getStringExtra("TO_TIME"));
    }

    @Test
    public void searchShowsAnErrorWhenTheDevicesCannotBeHadOrThereAreNone() {
        // The expired key makes the device load fail, which must end in the error toast with the
        // spinner hidden.
        AppTestSupport.signIn("expired");
        HistorySearch refused = Robolectric.buildActivity(HistorySearch.class).setup().get();
        // The refusal arrives asynchronously, so the test waits for the toast text instead of
        // asserting at once.
        AppTestSupport.waitFor(() -> app.getString(R.string.errorHappened).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.progress_bar).getVisibility());

        // The demo user's entry in the shared stub store; its device list is swapped for an empty
        // array, and JsonObject.add replaces the key.
        com.google.gson.JsonObject demo = AppTestSupport.server().store.userByKey("key-demo");
        com.google.gson.JsonElement devices = demo.remove("devices");
        demo.add("devices", new com.google.gson.JsonArray());
        try {
            AppTestSupport.signIn("key-demo");
            HistorySearch search = Robolectric.buildActivity(HistorySearch.class).setup().get();
            AppTestSupport.waitFor(() -> search.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
            // Clears toasts raised while loading, so only a toast from the search click can
            // satisfy the check below.
            ShadowToast.reset();
            search.findViewById(R.id.button_start_search).performClick();
            assertEquals(app.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Puts the original devices back even if an assertion fails, so later tests signing in
            // as the demo user still see them.
            demo.add("devices", devices);
        }
    }

    @Test
    public void aTabTappedBeforeTheHistoryArrivesClosesTheScreenWithNoTab() throws java.io.IOException {
        AppTestSupport.signIn("key-user");
        // Port 0 lets the system pick a free port. Nothing here accepts or answers on the socket,
        // so the history request sent there gets no reply until try-with-resources closes it.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            com.aldevio.android.utils.DataSaver.getInstance(app).save("server_base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            HistoryDetail detail = Robolectric.buildActivity(HistoryDetail.class, yesterday()).setup().get();
            // The map tab is tapped while the history is still pending, which must close the
            // screen instead of showing a tab.
            detail.findViewById(R.id.navigation).findViewById(R.id.navigation_map).performClick();
            // Runs any queued fragment commit first, so the empty container below is not just a
            // commit still waiting.
            detail.getSupportFragmentManager().executePendingTransactions();
            assertTrue(detail.isFinishing());
            assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
    }

    @Test
    public void theMapTabOfAHistoryWithoutCoordinatesStaysEmpty() throws java.io.IOException {
        // One stop item with status 2, an empty coordinate list and no images, handed to the map
        // tab as the Serializable it reads from get_history_result.
        com.aldevio.android.api.responses.GetHistoryResult result = new com.aldevio.android.api.responses.GetHistoryResult();
        com.aldevio.android.models.HistoryItem stop = new com.aldevio.android.models.HistoryItem();
        stop.status = 2;
        stop.items = new java.util.ArrayList<>();
        result.items = new java.util.ArrayList<>(java.util.List.of(stop));
        result.images = new java.util.ArrayList<>();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("get_history_result", result);
        Fragment mapTab = new com.aldevio.android.history.fragment_map.HistoryMapFragment();
        mapTab.setArguments(args);
        AppTestSupport.signIn("key-user");
        // The silent socket keeps the activity's own history load from arriving, so only the
        // hand-built result reaches the tab.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            com.aldevio.android.utils.DataSaver.getInstance(app).save("server_base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            HistoryDetail detail = Robolectric.buildActivity(HistoryDetail.class, yesterday()).setup().get();
            // commitNow attaches the tab synchronously, so its child map fragment can be looked up
            // on the next lines.
            detail.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapTab).commitNow();
            // Single-element array as the holder for the callback, since a lambda cannot assign a
            // local variable.
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            // Idling the main looper for a second runs the posted map callback and whatever the
            // tab queued; if map[0] were still null the next line would throw.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(map[0].getPolylines().isEmpty());
            assertEquals(View.INVISIBLE, detail.findViewById(R.id.progress_bar).getVisibility());
        }
    }

    @Test
    public void detailTabsShowTheRouteMapGraphAndPoints() {
        HistoryDetail detail = openDetail();
        RecyclerView points = detail.findViewById(R.id.list_item);
        // The same 288 is expected from the point list, the map's first polyline and the chart's x
        // values below, so all three tabs draw the same loaded points.
        assertEquals(288, points.getAdapter().getItemCount());
        // The tab shown when the data arrive (the statistics) is the highlighted one.
        assertEquals(R.id.navigation_history_log, ((android.support.design.widget.BottomNavigationView) detail.findViewById(R.id.navigation)).getSelectedItemId());

        // The point dialog.
        AppTestSupport.waitFor(() -> points.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first row shows its dialog under the tag item; only its appearance is
        // checked here.
        points.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("item") != null);

        tab(detail, R.id.navigation_route);
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.list_device) != null);
        RecyclerView route = detail.findViewById(R.id.list_device);
        assertTrue(route.getAdapter().getItemCount() > 1);

        tab(detail, R.id.navigation_map);
        // The fragment can be in the container before its view is created, so the wait checks
        // both.
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        Fragment mapTab = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SupportMapFragment mapFragment = (SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // Polylines and markers may be added after the map is ready, so the wait covers both.
        AppTestSupport.waitFor(() -> map[0] != null && !map[0].getPolylines().isEmpty() && !map[0].getMarkers().isEmpty());
        assertEquals(288, map[0].getPolylines().get(0).getPoints().size());

        tab(detail, R.id.navigation_graph);
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.chart) != null
                && ((LineChart) detail.findViewById(R.id.chart)).getData() != null);
        assertEquals(288, ((LineChart) detail.findViewById(R.id.chart)).getData().getXVals().size());
    }

    @Test
    public void aRoutesItemAndAPointOpenTheirDetailScreens() {
        HistoryDetail detail = openDetail();
        RecyclerView points = detail.findViewById(R.id.list_item);
        AppTestSupport.waitFor(() -> points.findViewHolderForAdapterPosition(3) != null);
        points.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("item") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("item");
        // The details button starts the coordinates screen; the recorded intent is taken off the
        // queue and used to build that screen as the system would.
        dialog.getView().findViewById(R.id.button_details).performClick();
        Intent pointIntent = shadowOf(app).getNextStartedActivity();
        HistoryItemCoordDetailsActivity point = Robolectric.buildActivity(HistoryItemCoordDetailsActivity.class, pointIntent).setup().get();
        assertTrue(point.listview.getAdapter().getCount() >= 4);
        // The bottom button must reveal the zoom container, whose map then shows exactly one
        // marker for the point.
        point.bottomButton.performClick();
        assertEquals(View.VISIBLE, point.zoom_container.getVisibility());
        GoogleMap[] pointMap = new GoogleMap[1];
        ((SupportMapFragment) point.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> pointMap[0] = m);
        AppTestSupport.waitFor(() -> pointMap[0] != null && pointMap[0].getMarkers().size() == 1);

        tab(detail, R.id.navigation_route);
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.list_device) != null
                && ((RecyclerView) detail.findViewById(R.id.list_device)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) detail.findViewById(R.id.list_device)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // A long click on the route's first row starts the item screen; with this stub data its
        // first list entry reads Parked.
        HistoryItemDetailsActivity item = Robolectric.buildActivity(HistoryItemDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Parked", item.listview.getAdapter().getItem(0));
        // The bottom button shows the map layout, which must then hold exactly one polyline.
        item.bottomButton.performClick();
        assertEquals(View.VISIBLE, item.map_layout.getVisibility());
        GoogleMap[] itemMap = new GoogleMap[1];
        ((SupportMapFragment) item.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> itemMap[0] = m);
        AppTestSupport.waitFor(() -> itemMap[0] != null && itemMap[0].getPolylines().size() == 1);
    }

    @Test
    public void theHistoryTabsChartOpensFullScreen() {
        AppTestSupport.signIn("key-user");
        // The chart is reached through the map screen instead: the rule opens it, and
        // MapActivityTest.get reads the private mMap field to tell the map is ready.
        MapActivity map = maps.open().get();
        AppTestSupport.waitFor(() -> MapActivityTest.get(map, "mMap") != null && map.expandable_list.getExpandableListAdapter() != null);
        // Selects device 1 directly, without tapping a marker, before opening the history tab.
        map.onDeviceSelected(1, false);
        map.historyNavigationButton.performClick();
        AppTestSupport.waitFor(() -> map.findViewById(R.id.chart) != null
                && ((LineChart) map.findViewById(R.id.chart)).getData() != null);
        // Clicking the inline chart starts the full-screen chart; built from that intent, it must
        // show as many x values as the inline one.
        map.findViewById(R.id.chart).performClick();
        Intent chartIntent = shadowOf(app).getNextStartedActivity();
        ViewHistoryChartActivity chart = Robolectric.buildActivity(ViewHistoryChartActivity.class, chartIntent).setup().get();
        assertEquals(((LineChart) map.findViewById(R.id.chart)).getData().getXVals().size(), chart.chart.getData().getXVals().size());
    }
}
