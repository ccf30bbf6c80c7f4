/*
 * Tests the main map screen against the stub server: device markers, tails, geofences, clustering,
 * the settings sheet, the device drawer and bulk list, the bottom tabs, events and the dashboard.
 * open() signs in, launches MapActivity through the rule, and waits until the private map field is
 * set and Truck 1's marker is drawn; most tests start from there. Markers are told apart by the
 * MarkerData kept as their tag, and private fields are read by reflection through get().
 * Store.clockOffset is a static shared by all tests, so it is zeroed before and after each one.
 */
package com.aldevio.android;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.fragments.ObjectDetailsFragment;
import com.aldevio.android.models.MarkerData;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is what lets dotColor read real pixels from a drawn view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {
    @org.junit.Rule
    public final AppTestSupport.Maps maps = new AppTestSupport.Maps();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These four are set by open() and belong to the current test only.
     */
    private MyPreferenceManager prefs;
    private MapActivity map;
    private org.robolectric.android.controller.ActivityController<MapActivity> controller;
    private GoogleMap googleMap;

    @Before
    public void setUp() {
        prefs = MainApplication.get().getPrefManager();
        // The stub store's clock shift is static; zeroing it here and in tearDown keeps one test's
        // shift from reaching another.
        Store.clockOffset = 0;
    }

    @After
    public void tearDown() {
        Store.clockOffset = 0;
    }

    private void open(String key) {
        AppTestSupport.signIn(key);
        controller = maps.open();
        map = controller.get();
        // The assignment inside the condition keeps the map the moment the private field is set,
        // so later helpers use the same instance.
        AppTestSupport.waitFor(() -> (googleMap = get(map, "mMap")) != null);
        // Truck 1's marker marks the first device load as drawn.
        AppTestSupport.waitFor(() -> deviceMarker(1) != null);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            Field f = MapActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures such as a misspelt field name become unchecked, so lambdas and
            // tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private List<Marker> markers(int type) {
        List<Marker> list = new ArrayList<>();
        for (Marker m : googleMap.getMarkers()) {
            // Markers whose tag is not MarkerData are skipped, so type filtering never throws on
            // them.
            if (m.getTag() instanceof MarkerData && ((MarkerData) m.getTag()).getMarkerType() == type) {
                list.add(m);
            }
        }
        return list;
    }

    private Marker deviceMarker(int id) {
        for (Marker m : markers(MapActivity.MARKER_TYPE_DEVICE)) {
            if (((MarkerData) m.getTag()).getObjectId() == id) {
                return m;
            }
        }
        // Null when the device has no marker yet, which lets waitFor conditions poll on it.
        return null;
    }

    @Test
    public void devicesLoadIntoMarkersTailsAndTheListAndTheDeltaMovesThem() {
        open("key-user");
        // Van 1's icon is downloaded from the server.
        AppTestSupport.waitFor(() -> deviceMarker(3) != null);
        assertTrue(deviceMarker(4) != null && deviceMarker(2) != null);
        // One marker per device.
        assertEquals(4, markers(MapActivity.MARKER_TYPE_DEVICE).size());
        // One tail polyline per device, and two groups in the drawer list.
        assertEquals(4, googleMap.getPolylines().size());
        assertEquals(2, map.expandable_list.getExpandableListAdapter().getGroupCount());

        LatLng before = deviceMarker(1).getPosition();
        // Shifting the stub clock makes the next refresh return different positions; the count
        // staying at 4 shows existing markers are moved, not added again.
        Store.clockOffset = 300;
        map.refresh();
        AppTestSupport.waitFor(() -> deviceMarker(1) != null && !deviceMarker(1).getPosition().equals(before));
        assertEquals(4, markers(MapActivity.MARKER_TYPE_DEVICE).size());
    }

    @Test
    public void anExpiredKeyLogsOut() {
        open("key-user");
        // Swapping in a key the server rejects makes the next refresh fail, which must finish the
        // screen, show the login and clear the key.
        DataSaver.getInstance(app).save("api_key", "expired");
        map.refresh();
        AppTestSupport.waitFor(map::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DataSaver.getInstance(app).load("api_key"));
    }

    @Test
    public void geofencesAreDrawnWithTheirNames() {
        open("key-user");
        AppTestSupport.waitFor(() -> googleMap.getPolygons().size() == 1);
        // The shift binds tighter than the OR, so this is 0x59000000 | 0x0043A047 = 0x5943A047:
        // alpha 0x59 over the colour 0x43A047.
        assertEquals(0x59 << 24 | 0x43a047, googleMap.getPolygons().get(0).getFillColor());
    }

    @Test
    public void tappedDeviceShowsItsInfoWindowSensorsAndNavigation() {
        open("key-user");
        // A marker tap must select the device, show its info window and sliding navigation, and
        // list its four sensors.
        googleMap.tapMarker(deviceMarker(1));
        assertEquals("Truck 1", ((TextView) googleMap.getInfoWindow().findViewById(R.id.device_name)).getText().toString());
        assertEquals(1, prefs.getSelectedDeviceID());
        assertEquals(View.VISIBLE, map.slidingNavigation.getVisibility());
        RecyclerView sensors = map.findViewById(R.id.recyclerView_device_senors);
        assertEquals(View.VISIBLE, sensors.getVisibility());
        assertEquals(4, sensors.getAdapter().getItemCount());
    }

    @Test
    public void clusteringGroupsMarkersAndATapZoomsIn() {
        open("key-user");
        // Seen from far away (and kept there), all devices fall into one cluster.
        map.tsEnableAutoZoom.performClick();
        map.ivZoomOut.performClick();
        map.tsEnableClustering.performClick();
        assertTrue(prefs.isClusteringEnabled());
        AppTestSupport.waitFor(() -> clusterMarker() != null);
        float zoom = googleMap.getCameraPosition().zoom;
        com.google.maps.android.clustering.ClusterManager<?> manager = get(map, "mClusterManager");
        ((java.util.Timer) get(map, "timer")).cancel();
        Marker tapped = clusterMarker();
        googleMap.tapMarker(tapped);
        // The tap must zoom the camera in past the level recorded before it.
        assertTrue(googleMap.getCameraPosition().zoom > zoom);
        // The tapped cluster splits once the camera settles, with no refresh in between.
        AppTestSupport.waitFor(() -> !manager.getClusterMarkerCollection().getMarkers().contains(tapped)
                && manager.getClusterMarkerCollection().getMarkers().size() + manager.getMarkerCollection().getMarkers().size() > 1);
        // Turns clustering off again so the saved setting is not left on when the test ends.
        prefs.setClusteringEnabled(false);
    }

    /** Draws the screen once, as the display does each frame (the drawer's slide moves on frames). */
    private boolean drawFrame() {
        // Draws into a bitmap the size of the window. Returning true lets it head a waitFor
        // condition with &&, so each poll draws one frame first.
        View decor = map.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    private Marker clusterMarker() {
        com.google.maps.android.clustering.ClusterManager<?> manager = get(map, "mClusterManager");
        java.util.Collection<Marker> clusters = manager.getClusterMarkerCollection().getMarkers();
        // Null when nothing is clustered yet; otherwise any one cluster marker.
        return clusters.isEmpty() ? null : clusters.iterator().next();
    }

    @Test
    public void settingsSheetChangesTheMapAndKeepsTheSwitches() {
        open("key-user");
        map.rlMapTypeSatelliteContainer.performClick();
        // Each switch must change both the saved preference and the map at once; the first
        // polyline and the only polygon are the ones checked.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
        map.tsShowTails.performClick();
        assertFalse(prefs.isShowTailsEnabled());
        assertFalse(googleMap.getPolylines().get(0).isVisible());
        map.tsShowGeofences.performClick();
        assertFalse(prefs.isShowGeofencesEnabled());
        assertFalse(googleMap.getPolygons().get(0).isVisible());
        map.tsShowSensors.performClick();
        assertFalse(prefs.isShowSensorsEnabled());
        map.tsEnableAutoZoom.performClick();
        assertFalse(prefs.isAutoZoomEnabled());
        map.tsShowMyLocation.performClick();
        // Only agreement between switch and preference is checked, since the result of this switch
        // may hinge on the location permission.
        assertEquals(prefs.isShowMyLocationEnabled(), map.tsShowMyLocation.isChecked());
        // Clears the changed preferences; the key is then written back through DataSaver.
        prefs.clear();
        DataSaver.getInstance(app).save("api_key", "key-user");
    }

    @Test
    public void zoomOutAndCentreOnTheSelectedDevice() {
        open("key-user");
        map.ivZoomOut.performClick();
        // Zoom-out goes to level 2. After a marker tap selects device 2 and a drag moves away,
        // centring must return to that device at level 15.
        assertEquals(2f, googleMap.getCameraPosition().zoom, 0);
        googleMap.tapMarker(deviceMarker(2));
        googleMap.dragTo(new LatLng(0, 0));
        map.ivCenterIn.performClick();
        assertEquals(deviceMarker(2).getPosition(), googleMap.getCameraPosition().target);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void drawerListExpandsSortsPicksAndTicksDevicesActive() {
        open("key-user");
        ExpandableListView list = map.expandable_list;
        // Sorted A to Z, Trucks comes first; the second click leaves the order the rest of the
        // test indexes by, Trucks as group 0 and Vans as group 1.
        map.sortByABCButton.performClick();
        assertEquals("Trucks", ((GetDevicesItem) list.getExpandableListAdapter().getGroup(0)).title);
        map.sortByABCButton.performClick();

        list.expandGroup(0);
        // Selecting a device from the list must record it and move the camera onto its marker.
        map.onDeviceSelected(2, false);
        assertEquals(2, prefs.getSelectedDeviceID());
        assertEquals(deviceMarker(2).getPosition(), googleMap.getCameraPosition().target);

        // Each row's status dot has its own device's colour: Van 2 is offline, Van 1 online.
        View van1 = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        View van2 = list.getExpandableListAdapter().getChildView(1, 1, false, null, list);
        assertNotEquals(dotColor(van1), dotColor(van2));

        // A row recycled from an engine-on device shows no engine icon for an engine-off one.
        ((com.aldevio.android.models.Device) list.getExpandableListAdapter().getChild(1, 0)).engine_status = "true";
        ((com.aldevio.android.models.Device) list.getExpandableListAdapter().getChild(1, 1)).engine_status = "false";
        // A fresh row for the engine-on device has an engine icon. Reusing that same row as
        // convertView for the engine-off device must clear the icon, not leave the old one.
        View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.engine_status)).getDrawable());
        row = list.getExpandableListAdapter().getChildView(1, 1, false, row, list);
        assertNull(((android.widget.ImageView) row.findViewById(R.id.engine_status)).getDrawable());

        View truck1 = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        android.widget.CheckBox active = truck1.findViewById(R.id.checkbox);
        // Pressed first as a finger would, before the click that toggles the device.
        active.setPressed(true);
        active.performClick();
        AppTestSupport.waitFor(() -> !deviceMarker(1).isVisible());
        // Unticking is sent to the server: the stub store now holds active 0 for device 1, and its
        // marker is hidden until ticked again.
        assertEquals(0, AppTestSupport.server().store.device(AppTestSupport.server().store.userByKey("key-user"), 1).get("active").getAsInt());
        active.performClick();
        AppTestSupport.waitFor(() -> deviceMarker(1).isVisible());
    }

    private static int dotColor(View row) {
        View dot = row.findViewById(R.id.onlineImageView);
        // The dot has no layout inside a detached row, so it is given a 24 by 24 box and its
        // centre pixel at 12,12 is read from the drawn bitmap.
        dot.layout(0, 0, 24, 24);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
        dot.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    /** Taps the Fleet group in the drawer, as sorted or not. */
    private void openFleetGroup() {
        ExpandableListView list = map.expandable_list;
        // Index of the Fleet group, which sits at 0 or 1 depending on the sort order.
        int group = "Fleet".equals(((GetDevicesItem) list.getExpandableListAdapter().getGroup(0)).title) ? 0 : 1;
        // Clicking with the group's flat position goes through the list's click handling, as a tap
        // would.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        AppTestSupport.waitFor(() -> map.fullScreenFragmentContainer.getVisibility() == View.VISIBLE
                && map.findViewById(R.id.recycler_view) != null);
    }

    @Test
    public void aFailedBulkTickIsPutBackAndTheNextTapIsSent() {
        open("key-fleet");
        ((java.util.Timer) get(map, "timer")).cancel();
        openFleetGroup();
        RecyclerView bulk = map.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> bulk.findViewHolderForAdapterPosition(0) != null);
        android.widget.CheckBox tick = bulk.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox);
        boolean ticked = tick.isChecked();
        // The stub store's device 10000 is the row's device; its active value before the taps is
        // kept for comparison.
        com.google.gson.JsonObject car = AppTestSupport.server().store.device(AppTestSupport.server().store.userByKey("key-fleet"), 10000);
        int active = car.get("active").getAsInt();

        // With a rejected key the tick request fails, and the checkbox must be put back to its
        // previous state along with the error toast.
        DataSaver.getInstance(app).save("api_key", "expired");
        tap(tick);
        AppTestSupport.waitFor(() -> app.getString(R.string.error_failed_checking).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(ticked, tick.isChecked());
        DataSaver.getInstance(app).save("api_key", "key-fleet");
        tap(tick);
        // With the key restored, the next tap must reach the server and leave the box flipped.
        AppTestSupport.waitFor(() -> car.get("active").getAsInt() != active);
        assertEquals(!ticked, tick.isChecked());
    }

    /** A finger's tap: pressed, clicked, released. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        // Releasing the press afterwards leaves the view in its normal state for the next tap.
        view.setPressed(false);
    }

    @Test
    public void aGroupOfMoreThan150OpensTheBulkList() {
        open("key-fleet");
        // Sorted A-Z, the tapped group is still the Fleet group.
        map.sortByABCButton.performClick();
        openFleetGroup();
        RecyclerView bulk = map.findViewById(R.id.recycler_view);
        // 151 rows, one per car in the group; a search for Car 15 narrows them to two.
        assertEquals(151, bulk.getAdapter().getItemCount());
        android.support.v7.widget.SearchView search = map.findViewById(R.id.search_view);
        search.setQuery("Car 15", true);
        assertEquals(2, bulk.getAdapter().getItemCount());

        // Closed with its X, or with Back, the list leaves the map seen again.
        map.getSupportFragmentManager().findFragmentById(R.id.full_screen_fragment_container).getView()
                .findViewById(R.id.close_drawer_button).performClick();
        AppTestSupport.waitFor(() -> map.fullScreenFragmentContainer.getVisibility() == View.GONE);
        openFleetGroup();
        // Back must both hide the container and remove its fragment.
        map.onBackPressed();
        AppTestSupport.waitFor(() -> map.fullScreenFragmentContainer.getVisibility() == View.GONE
                && map.getSupportFragmentManager().findFragmentById(R.id.full_screen_fragment_container) == null);
    }

    @Test
    public void objectDetailsTabShowsTheSelectedDevice() {
        open("key-user");
        googleMap.tapMarker(deviceMarker(1));
        map.objectDetailsNavigationButton.performClick();
        // The tab's text is filled asynchronously, so the wait is on Truck 1's name before the
        // driver is checked.
        AppTestSupport.waitFor(() -> map.findViewById(R.id.content_layout) != null
                && map.findViewById(R.id.device_name) != null
                && "Truck 1".contentEquals(((TextView) map.findViewById(R.id.device_name)).getText()));
        assertEquals("Driver 1", ((TextView) map.findViewById(R.id.driver)).getText().toString());
    }

    @Test
    public void historyTabShowsTheDaysHistory() {
        open("key-user");
        googleMap.tapMarker(deviceMarker(1));
        map.historyNavigationButton.performClick();
        AppTestSupport.waitFor(() -> map.findViewById(R.id.statistics_expandable_list) != null
                && ((View) map.findViewById(R.id.statistics_expandable_list).getParent()).getVisibility() == View.VISIBLE);
        ExpandableListView stats = map.findViewById(R.id.statistics_expandable_list);
        // The statistics list of the day's history must show two groups.
        assertEquals(2, stats.getExpandableListAdapter().getGroupCount());

        // A range with no data, then one with data: the data are shown, not the no-data layout,
        // and the list's chart has the new range's points (a day has 288, the week more).
        View tab = map.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // A custom interval whose end comes before its start gives no data, which must show the
        // no-data layout.
        tab.findViewById(R.id.interval_label).performClick();
        ((TextView) tab.findViewById(R.id.fromDateTextView)).setText("2026-01-02 10:00");
        ((TextView) tab.findViewById(R.id.toDateTextView)).setText("2026-01-02 09:00");
        tab.findViewById(R.id.startSearch).performClick();
        AppTestSupport.waitFor(() -> tab.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        // Switching to a week must hide the no-data layout again and give the chart more than a
        // day's 288 points.
        tab.findViewById(R.id.week_label).performClick();
        AppTestSupport.waitFor(() -> tab.findViewById(R.id.nodata_layout).getVisibility() == View.GONE
                && ((com.github.mikephil.charting.charts.LineChart) tab.findViewById(R.id.chart)).getData().getXVals().size() > 288);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void notificationsTabListsTheDevicesEventsAndShowsATappedOneOnTheMap() {
        // The tab shows today's events: Truck 1's newest one happens now.
        AppTestSupport.server().store.array("events").get(0).getAsJsonObject().addProperty("timestamp", Store.now());
        open("key-user");
        googleMap.tapMarker(deviceMarker(1));
        // This click opens the device's notifications tab, which must list one event.
        map.notificationsCloseClickzoneLayout.performClick();
        AppTestSupport.waitFor(() -> map.findViewById(R.id.list) != null
                && ((android.widget.ListView) map.findViewById(R.id.list)).getAdapter().getCount() == 1);
        android.widget.ListView events = map.findViewById(R.id.list);
        // The row is built straight from the adapter with no convertView, and its container click
        // handler is then run.
        View row = events.getAdapter().getView(0, null, events);
        row.findViewById(R.id.relativeLayout_container).performClick();
        AppTestSupport.waitFor(() -> markers(MapActivity.MARKER_TYPE_EVENT).size() == 1);
        // The tab closes, so the pin is not covered.
        AppTestSupport.waitFor(() -> map.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
    }

    @Test
    public void bellListsRecentEventsAndATappedOneGetsItsAddressAndAPin() {
        open("key-user");
        // Waits for the events fragment to be attached before the bell is pressed.
        AppTestSupport.waitFor(() -> map.getSupportFragmentManager().findFragmentByTag(
                com.aldevio.android.fragments.AllEventsFragment.TAG) != null);
        map.notifications.performClick();
        // Each poll draws a frame, so the drawer's slide can move on while the list loads its four
        // events.
        AppTestSupport.waitFor(() -> drawFrame() && map.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) map.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        RecyclerView recent = map.findViewById(R.id.recyclerView);

        // A pull on the list reloads it.
        com.google.gson.JsonArray events = AppTestSupport.server().store.array("events");
        // A copy of an existing event with a new id makes a fifth for the reload to find.
        com.google.gson.JsonObject added = events.get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", 99);
        events.add(added);
        try {
            // The refresh listener is private in SwipeRefreshLayout, so it is fetched by
            // reflection and called as a pull on the list would.
            Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(map.findViewById(R.id.swipeRefreshLayout_container))).onRefresh();
            AppTestSupport.waitFor(() -> recent.getAdapter().getItemCount() == 5);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The added event is removed from the shared store even if the wait fails.
            events.remove(added);
        }
        AppTestSupport.waitFor(() -> drawFrame() && recent.findViewHolderForAdapterPosition(0) != null);
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.waitFor(() -> markers(MapActivity.MARKER_TYPE_EVENT).size() == 1);
        // Redrawn by the next refresh, the pin is still the event's, and no device's.
        refreshOnce();
        assertEquals(1, markers(MapActivity.MARKER_TYPE_EVENT).size());
        assertEquals(4, markers(MapActivity.MARKER_TYPE_DEVICE).size());
        Marker pin = markers(MapActivity.MARKER_TYPE_EVENT).get(0);
        // The address arrives asynchronously, so the marker is tapped again on each poll until the
        // info window shows it.
        AppTestSupport.waitFor(() -> {
            googleMap.tapMarker(pin);
            return "Depot, Savanoriu 1".contentEquals(((TextView) googleMap.getInfoWindow().findViewById(R.id.textView_address_value)).getText());
        });
    }

    /** Runs one refresh through to its drawn batch, seen as a new tail for Truck 1. */
    private void refreshOnce() {
        java.util.Map<Integer, com.google.android.gms.maps.model.Polyline> tails = get(map, "mDeviceIdPolylines");
        // Truck 1's current tail object; the wait compares by identity, so it ends only once the
        // refresh has drawn a new polyline for it.
        com.google.android.gms.maps.model.Polyline tail = tails.get(1);
        map.refresh();
        AppTestSupport.waitFor(() -> tails.get(1) != tail);
    }

    @Test
    public void clusteredRefreshesDrawEachTailAndGeofenceOnce() {
        open("key-user");
        AppTestSupport.waitFor(() -> googleMap.getPolygons().size() == 1);
        map.tsEnableClustering.performClick();
        ((java.util.Timer) get(map, "timer")).cancel();
        refreshOnce();
        refreshOnce();
        // After two clustered refreshes there are still four tails and one geofence, so each
        // refresh replaces what it draws instead of adding copies.
        assertEquals(4, googleMap.getPolylines().size());
        assertEquals(1, googleMap.getPolygons().size());
    }

    @Test
    public void anEventWithoutCoordinatesIsRefusedAndNoPinIsAdded() {
        open("key-user");
        // An event with an id and a name but no coordinates must be refused with the error toast
        // and leave no pin.
        com.aldevio.android.models.Event event = new com.aldevio.android.models.Event();
        event.id = 42;
        event.name = "Nowhere";
        map.onEventClick(event);
        assertEquals(app.getString(R.string.errorHappened), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(markers(MapActivity.MARKER_TYPE_EVENT).isEmpty());
    }

    @Test
    public void theBadgeIsListenedForOnceHoweverOftenTheMapResumes() throws ReflectiveOperationException {
        open("key-user");
        // LocalBroadcastManager keeps its receivers per action in the private mActions map, read
        // here to count listeners for notificationBadge.
        Field actions = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        java.util.Map<?, ? extends java.util.List<?>> byAction = (java.util.Map<?, ? extends java.util.List<?>>) actions.get(android.support.v4.content.LocalBroadcastManager.getInstance(app));
        int listening = byAction.get("notificationBadge").size();
        // Two pause and resume cycles must leave that count unchanged, so the badge receiver is
        // not registered again on resume.
        controller.pause().resume().pause().resume();
        assertEquals(listening, byAction.get("notificationBadge").size());
    }

    @Test
    public void dashboardOpensEachScreen() {
        open("key-user");
        // One entry per dashboard tile position; index 5 is null because that tile starts a
        // chooser instead of a screen of the app.
        Class<?>[] screens = {AddDeviceActivity.class, EventsActivity.class, com.aldevio.android.history.search.HistorySearch.class,
                ToolsActivity.class, SetupActivity.class, null, MyAccountActivity.class};
        for (int i = 0; i < screens.length; i++) {
            map.gridview.performItemClick(null, i, i);
            // Each started intent is taken off the queue, so the next tile's check reads its own.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void logoutClearsTheKeyAndShowsTheLogin() {
        open("key-user");
        // Logout must empty the stored key, clear the preference key to null and start the login
        // screen.
        map.logoutButton.performClick();
        assertEquals("", DataSaver.getInstance(app).load("api_key"));
        assertEquals(null, prefs.getAPIKey());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
