/*
 * Exercises each tool screen under Robolectric against the stub server's JSON store, signed in as
 * key-user. It checks the tools menu, GPRS commands with their validation, SMS sending, geofences,
 * the point viewer, POI markers and reports. The helpers fields, lastSent and pickDeviceAndCommand
 * are shared; SetupTest also calls the last two. Each test works a screen's views directly and
 * then reads the result from the store: sent_commands per device, the geofences array, or the
 * user's pois and reports. Tests that add commands or change geofences put the shared data back in
 * finally blocks.
 */
package com.aldevio.android;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Store store() {
        return AppTestSupport.server().store;
    }

    private static JsonObject user() {
        return store().userByKey("key-user");
    }

    /**
     * Signs in before building, so the screen's first requests carry key-user. No intent is
     * passed.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        AppTestSupport.signIn("key-user");
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Collects EditText views depth-first in child order, nested groups included. The parameter
     * fields a command builds are counted and filled in this order. A view that is neither an
     * EditText nor a group adds nothing.
     */
    private static List<EditText> fields(View view) {
        List<EditText> list = new ArrayList<>();
        if (view instanceof EditText) {
            list.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(fields(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    /**
     * Returns the newest element of key-user's sent_commands for this device, read as a JSON
     * object, or null when the array is empty.
     */
    static JsonObject lastSent(int deviceId) {
        JsonArray sent = store().device(user(), deviceId).getAsJsonArray("sent_commands");
        return sent.size() == 0 ? null : sent.get(sent.size() - 1).getAsJsonObject();
    }

    @Test
    public void toolsMenuOpensEachToolScreen() {
        ToolsActivity tools = open(ToolsActivity.class);
        ListView menu = tools.findViewById(R.id.list);
        Class<?>[] screens = {GpsSendActivity.class, SmsSendActivity.class, GeofencingActivity.class,
                com.aldevio.android.tools.alert_data.AlertsNavigationActivity.class, ShowPointActivity.class,
                AddPOIMarkerActivity.class, InputReportActivity.class};
        // The menu must have exactly as many entries as this array lists, seven.
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            // The alerts entry needs a further pick of the new_alert item, done through
            // AlertsTest.pick, before its screen is started.
            if (screens[i] == com.aldevio.android.tools.alert_data.AlertsNavigationActivity.class) {
                AlertsTest.pick(app.getString(R.string.new_alert));
            }
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Waits for the device suggestions. It keeps the current command adapter, picks suggestion 0
     * for the typed device, and waits until the spinner holds a different adapter instance. That
     * confirms the command list was rebuilt for the chosen device, even when one was already
     * shown. The last entry whose text equals command is selected; with no match, the selection
     * stays as it was.
     */
    static void pickDeviceAndCommand(GpsSendActivity gprs, String device, String command) {
        AutoCompleteTextView devices = gprs.findViewById(R.id.autoCompleteTextView_devices_name);
        AppTestSupport.waitFor(() -> devices.getAdapter() != null);
        com.aldevio.android.custom.SameSelectionSpinner commands = gprs.findViewById(R.id.sameSelectionSpinner_type);
        Object shown = commands.getAdapter();
        devices.setText(device);
        devices.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppTestSupport.waitFor(() -> commands.getAdapter() != null && commands.getAdapter() != shown);
        for (int i = 0; i < commands.getAdapter().getCount(); i++) {
            if (commands.getAdapter().getItem(i).toString().equals(command)) {
                commands.setSelection(i);
            }
        }
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void gprsCommandsReachTheServerAndAnOfflineDeviceIsReported() {
        GpsSendActivity gprs = open(GpsSendActivity.class);
        pickDeviceAndCommand(gprs, "Truck 1", "Engine stop");
        gprs.findViewById(R.id.imageView_send).performClick();
        // type is stored as an array whose first element is the command's type id.
        AppTestSupport.waitFor(() -> lastSent(1) != null && "engineStop".equals(lastSent(1).getAsJsonArray("type").get(0).getAsString()));

        pickDeviceAndCommand(gprs, "Truck 1", "SOS numbers");
        // "SOS numbers" builds four text fields. They are filled with v0 to v3 in the order fields
        // returns them.
        AppTestSupport.waitFor(() -> fields(gprs.findViewById(R.id.linearLayout_parameter_container)).size() == 4);
        List<EditText> cards = fields(gprs.findViewById(R.id.linearLayout_parameter_container));
        assertEquals(4, cards.size());
        for (int i = 0; i < 4; i++) {
            cards.get(i).setText("v" + i);
        }
        gprs.findViewById(R.id.imageView_send).performClick();
        AppTestSupport.waitFor(() -> lastSent(1).has("sos_phone_2[1]"));
        JsonObject sent = lastSent(1);
        // Field order maps onto keys: v0 goes to sos_name_1[0] and v3 to sos_phone_2[1]. Each
        // value is stored as a one-element array.
        assertEquals("v0", sent.getAsJsonArray("sos_name_1[0]").get(0).getAsString());
        assertEquals("v3", sent.getAsJsonArray("sos_phone_2[1]").get(0).getAsString());
        // 6 keys in all, the four parameters plus two more that are not checked here.
        assertEquals(6, sent.size());

        // Device 4 ("Van 2") is the offline one. Its sent_commands size is taken first so the test
        // can show the refused send added nothing.
        int before = store().device(user(), 4).getAsJsonArray("sent_commands").size();
        pickDeviceAndCommand(gprs, "Van 2", "Engine stop");
        gprs.findViewById(R.id.imageView_send).performClick();
        AppTestSupport.waitFor(() -> gprs.findViewById(R.id.snackbar_text) != null
                && app.getString(R.string.deviceOffline).contentEquals(((android.widget.TextView) gprs.findViewById(R.id.snackbar_text)).getText()));
        assertEquals(before, store().device(user(), 4).getAsJsonArray("sent_commands").size());
    }

    @Test
    public void gprsSendRefusesANumberFieldWithoutANumberAndASelectWithoutOptionsButSendsALongPhone() {
        // Three command definitions added for this test. Alarm mode has a select without options
        // beside an integer field, SOS number has a select with two options and a string phone,
        // and Time zone has only an option-less select. The finally block removes them again.
        JsonObject noOptions = new com.google.gson.JsonParser().parse("{\"type\": \"alarmMode\", \"title\": \"Alarm mode\", \"attributes\": ["
                + "{\"name\": \"mode\", \"title\": \"Mode\", \"type\": \"select\"}, {\"name\": \"frequency\", \"title\": \"Frequency\", \"type\": \"integer\"}]}").getAsJsonObject();
        JsonObject sosNumber = new com.google.gson.JsonParser().parse("{\"type\": \"sosNumber\", \"title\": \"SOS number\", \"attributes\": ["
                + "{\"name\": \"index\", \"title\": \"Slot\", \"type\": \"select\", \"options\": [{\"id\": \"1\", \"title\": \"First\"}, {\"id\": \"2\", \"title\": \"Second\"}]},"
                + " {\"name\": \"phone\", \"title\": \"Phone\", \"type\": \"string\"}]}").getAsJsonObject();
        JsonObject zoneNoOptions = new com.google.gson.JsonParser().parse("{\"type\": \"setTimezone\", \"title\": \"Time zone\", \"attributes\": ["
                + "{\"name\": \"zone\", \"title\": \"Zone\", \"type\": \"select\"}]}").getAsJsonObject();
        AppTestSupport.commands().add(noOptions);
        AppTestSupport.commands().add(sosNumber);
        AppTestSupport.commands().add(zoneNoOptions);
        try {
            GpsSendActivity gprs = open(GpsSendActivity.class);
            int before = store().device(user(), 1).getAsJsonArray("sent_commands").size();
            pickDeviceAndCommand(gprs, "Truck 1", "Periodic position");
            // "-" in the first number field of "Periodic position" must be refused with the
            // not-all-fields toast.
            fields(gprs.findViewById(R.id.linearLayout_parameter_container)).get(0).setText("-");
            gprs.findViewById(R.id.imageView_send).performClick();
            assertEquals(app.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());

            pickDeviceAndCommand(gprs, "Truck 1", "Alarm mode");
            // Field 0 here is the integer frequency, because the select has no EditText. The send
            // is still refused since the select has no options.
            fields(gprs.findViewById(R.id.linearLayout_parameter_container)).get(0).setText("5");
            // Resetting the toast record makes the next check see only the toast from this click.
            ShadowToast.reset();
            gprs.findViewById(R.id.imageView_send).performClick();
            assertEquals(app.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
            pickDeviceAndCommand(gprs, "Truck 1", "Time zone");
            ShadowToast.reset();
            gprs.findViewById(R.id.imageView_send).performClick();
            assertEquals(app.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
            // None of the three refused sends reached device 1.
            assertEquals(before, store().device(user(), 1).getAsJsonArray("sent_commands").size());

            // A phone number longer than an int is still sent.
            pickDeviceAndCommand(gprs, "Truck 1", "SOS number");
            // 37060000001 is larger than the int maximum of 2147483647, yet it must arrive as the
            // same digits. The untouched slot select sends id "2".
            fields(gprs.findViewById(R.id.linearLayout_parameter_container)).get(0).setText("37060000001");
            gprs.findViewById(R.id.imageView_send).performClick();
            AppTestSupport.waitFor(() -> lastSent(1) != null && lastSent(1).has("phone"));
            assertEquals("37060000001", lastSent(1).getAsJsonArray("phone").get(0).getAsString());
            assertEquals("2", lastSent(1).getAsJsonArray("index").get(0).getAsString());
        } finally {
            AppTestSupport.commands().remove(noOptions);
            AppTestSupport.commands().remove(sosNumber);
            AppTestSupport.commands().remove(zoneNoOptions);
        }
    }

    @Test
    public void smsCommandGoesToTheTickedDevicesWithTheTemplatesMessage() {
        SmsSendActivity sms = open(SmsSendActivity.class);
        AutoCompleteTextView devices = sms.findViewById(R.id.autoCompleteTextView_devices_name);
        com.aldevio.android.custom.SameSelectionSpinner templates = sms.findViewById(R.id.sameSelectionSpinner_type);
        // The template spinner must be loaded with two entries before anything is ticked.
        AppTestSupport.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2);
        // Builds adapter row 0, which belongs to device 2, to reach its device checkbox.
        CheckBox truck2 = ((android.widget.ArrayAdapter<?>) devices.getAdapter()).getView(0, null, new android.widget.FrameLayout(sms)).findViewById(R.id.device);
        truck2.setPressed(true);
        truck2.performClick();
        templates.setSelection(1);
        // Picking template 1 must copy its text "where#" into the message field before sending.
        AppTestSupport.waitFor(() -> "where#".contentEquals(((EditText) sms.findViewById(R.id.message_text)).getText()));
        sms.findViewById(R.id.imageView_send).performClick();
        AppTestSupport.waitFor(sms::isFinishing);
        JsonArray sent = store().device(user(), 2).getAsJsonArray("sent_commands");
        // SMS sends are stored for device 2 as plain strings prefixed "sms: ".
        assertEquals("sms: where#", sent.get(sent.size() - 1).getAsString());
    }

    @Test
    public void geofencesAreListedTickedDeletedAndAdded() {
        // A deep copy of the geofences array, so the finally block can restore it however far the
        // test got.
        JsonArray saved = store().array("geofences").deepCopy();
        try {
            GeofencingActivity geofences = open(GeofencingActivity.class);
            ListView list = geofences.findViewById(R.id.list);
            AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // The start loads the list twice (onCreate and onResume): both answers are let in first.
            long settled = System.currentTimeMillis() + 1000;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
            // Row 1 is "Yard". Ticking it must set its stored active flag to 1, and deleting it
            // must leave one row and no Yard in the store.
            View yard = list.getAdapter().getView(1, null, list);
            CheckBox active = yard.findViewById(R.id.checkbox);
            active.setPressed(true);
            active.performClick();
            AppTestSupport.waitFor(() -> geofence("Yard").get("active").getAsInt() == 1);
            list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
            AppTestSupport.waitFor(() -> geofence("Yard") == null && list.getAdapter().getCount() == 1);

            geofences.findViewById(R.id.addGeofence).performClick();
            Intent add = shadowOf(app).getNextStartedActivity();
            AddGeofenceActivity adding = Robolectric.buildActivity(AddGeofenceActivity.class, add).setup().get();
            adding.name.setText("Parking");
            // The colour typed as "#1E88E5" is stored lower-cased as "#1e88e5".
            adding.bgcolor.setText("#1E88E5");
            Fragment fragment = adding.getSupportFragmentManager().findFragmentById(R.id.map);
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) fragment).getMapAsync(m -> map[0] = m);
            AppTestSupport.waitFor(() -> map[0] != null);
            adding.drawPolygon.performClick();
            // Three taps after drawPolygon. The drawn polyline reports 4 points, while the saved
            // geofence keeps 3 coordinates, and the third has lng 25.12 from the last tap.
            map[0].tapMap(new LatLng(54.60, 25.10));
            map[0].tapMap(new LatLng(54.61, 25.10));
            map[0].tapMap(new LatLng(54.61, 25.12));
            assertEquals(4, map[0].getPolylines().get(0).getPoints().size());
            adding.setData.performClick();
            adding.addGeofence.performClick();
            AppTestSupport.waitFor(adding::isFinishing);
            JsonObject parking = geofence("Parking");
            assertEquals("#1e88e5", parking.get("polygon_color").getAsString());
            assertEquals(3, parking.getAsJsonArray("coordinates").size());
            assertEquals(25.12, parking.getAsJsonArray("coordinates").get(2).getAsJsonObject().get("lng").getAsDouble(), 1e-9);
        } finally {
            store().array("geofences").remove(store().array("geofences"));
            // Empties the shared array one element at a time and then refills it from the saved
            // copy.
            while (store().array("geofences").size() > 0) {
                store().array("geofences").remove(0);
            }
            store().array("geofences").addAll(saved);
        }
    }

    /**
     * Returns the first stored geofence whose name matches, or null, which the delete check relies
     * on.
     */
    private static JsonObject geofence(String name) {
        for (JsonElement g : store().array("geofences")) {
            if (g.getAsJsonObject().get("name").getAsString().equals(name)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void showPointCentresTheMapOrRefusesAnotherValue() {
        ShowPointActivity point = open(ShowPointActivity.class);
        // A latitude of 95 lies outside -90 to 90. It gets the not_a_coordinate toast, and the map
        // layout stays GONE.
        point.latitude.setText("95");
        point.longitude.setText("25");
        point.showPoint.performClick();
        assertEquals(app.getString(R.string.not_a_coordinate), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, point.mapLayout.getVisibility());
        point.latitude.setText("54.6872");
        point.longitude.setText("25.2797");
        point.showPoint.performClick();
        assertEquals(View.VISIBLE, point.mapLayout.getVisibility());
        // A valid point shows the map and centres it within 1e-4 of the typed latitude. Zoom-in
        // must then raise the zoom level.
        AppTestSupport.waitFor(() -> Math.abs(point.map.getMapCenter().getLatitude() - 54.6872) < 1e-4);
        double zoom = point.map.getZoomLevelDouble();
        point.zoom_in.performClick();
        AppTestSupport.waitFor(() -> point.map.getZoomLevelDouble() > zoom);
    }

    @Test
    public void poiMarkerIsSavedWithItsIconAndPlace() {
        AddPOIMarkerActivity poi = open(AddPOIMarkerActivity.class);
        // Three icons must be loaded. Clicking position 1 is saved as map_icon_id "2".
        AppTestSupport.waitFor(() -> poi.icons_list.getAdapter() != null && poi.icons_list.getAdapter().getCount() == 3);
        poi.name.setText("Fuel stop");
        poi.description.setText("Open all day");
        poi.icons_list.performItemClick(null, 1, 1);
        poi.setLocation.performClick();
        // Waits until the map has been laid out before setting zoom 12 and centre 54.7, 25.3. The
        // saved lat is then checked against 54.7 within 1e-3.
        AppTestSupport.waitFor(poi.map::isLayoutOccurred);
        poi.map.getController().setZoom(12.0);
        poi.map.getController().setCenter(new GeoPoint(54.7, 25.3));
        poi.setData.performClick();
        poi.addMarker.performClick();
        AppTestSupport.waitFor(poi::isFinishing);
        JsonArray pois = user().getAsJsonArray("pois");
        JsonObject saved = pois.get(pois.size() - 1).getAsJsonObject();
        assertEquals("Fuel stop", saved.get("name").getAsString());
        assertEquals("2", saved.get("map_icon_id").getAsString());
        assertEquals(54.7, saved.get("lat").getAsDouble(), 1e-3);
    }

    @Test
    public void reportFormIsFilledFromTheServerAndSaved() {
        InputReportActivity report = open(InputReportActivity.class);
        ExpandableListView form = report.expandable_list;
        AppTestSupport.waitFor(() -> form.getExpandableListAdapter() != null);
        // Four groups. Each pick is a group and child pair; group 3 gets two picks, children 0 and
        // 2, and the saved devices array is checked as [1,3].
        assertEquals(4, form.getExpandableListAdapter().getGroupCount());
        int[][] picks = {{0, 1}, {1, 2}, {2, 1}, {3, 0}, {3, 2}};
        for (int[] pick : picks) {
            // A child has a flat list position only while its group is expanded, so expanding
            // comes before the position lookup.
            form.expandGroup(pick[0]);
            // A packed child position is converted to a flat row index, which performItemClick
            // needs.
            long packed = ExpandableListView.getPackedPositionForChild(pick[0], pick[1]);
            form.performItemClick(null, form.getFlatListPosition(packed), 0);
        }
        report.save_report.performClick();
        AppTestSupport.waitFor(report::isFinishing);
        JsonArray reports = user().getAsJsonArray("reports");
        JsonObject saved = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("2", saved.get("type").getAsString());
        assertEquals("week", saved.get("period").getAsString());
        assertEquals("pdf", saved.get("format").getAsString());
        assertEquals("[1,3]", saved.get("devices").toString());
    }
}
