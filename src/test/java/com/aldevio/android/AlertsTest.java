/*
 * Robolectric tests of the alert wizard screen, run against the stub server's store. Each test
 * signs in as "key-user", opens the screen, drives its lists, fields, spinners and tabs, presses
 * the bottom button, and then waits for the user's "alerts" array in the store to grow or change
 * before checking the JSON that was saved. Tests that change the store's shared arrays (alert
 * types, custom events, notification channels, the offered commands) put them back in finally
 * blocks. All waiting goes through AppTestSupport.waitFor, which runs the main looper where the
 * server's answers arrive.
 */
package com.aldevio.android;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevio.android.tools.alert_data.AlertsNavigationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

/**
 * Native graphics mode makes views measure and draw with the real rendering code rather than no-op
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsTest {

    /**
     * The store belongs to the single server that AppTestSupport starts, so a test's edits to its
     * arrays are what the screen's requests read.
     */
    private static Store store() {
        return AppTestSupport.server().store;
    }

    /**
     * Signs in first so the screen finds a session; a null intent opens the wizard for a new
     * alert, and an intent carrying an alert id opens that alert for editing.
     */
    private AlertsNavigationActivity open(android.content.Intent intent) {
        AppTestSupport.signIn("key-user");
        AlertsNavigationActivity alerts = Robolectric.buildActivity(AlertsNavigationActivity.class, intent).setup().get();
        // Each step is null-checked because the list or its adapter appears only once the server
        // has answered; four rows is the device count this helper expects for "key-user".
        AppTestSupport.waitFor(() -> alerts.findViewById(R.id.devices_lv) != null
                && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter() != null
                && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter().getCount() == 4);
        return alerts;
    }

    /** Picks an entry of the tools menu's alert choice once the saved alerts are listed. */
    static void pick(String entry) {
        // Waits for a showing support AlertDialog, since the dialog is built only after the saved
        // alerts are loaded.
        AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ListView entries = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Compares each adapter item with equals, so entry must match an item of the same type;
        // the first match is clicked by its position.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).equals(entry)) {
                entries.performItemClick(null, i, i);
                return;
            }
        }
        // No match fails the test and names the missing entry.
        throw new AssertionError(entry + " is not offered");
    }

    /**
     * Saves a new alert from a fresh wizard. Tapping devices 0 and 1 gives two devices, typing
     * "90" gives the value, and because no type is picked the saved type must be the default,
     * "overspeed".
     */
    @Test
    public void aNewAlertIsSavedFromTheWizard() {
        JsonObject user = store().userByKey("key-user");
        // The count is read before the screen opens, so the wait below detects exactly one added
        // alert.
        int before = user.getAsJsonArray("alerts").size();
        AlertsNavigationActivity alerts = open(null);
        ((EditText) alerts.findViewById(R.id.name_et)).setText("Speeding trucks");
        ListView devices = alerts.findViewById(R.id.devices_lv);
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 1, 1);
        EditText limit = alerts.findViewById(R.id.type_items_layout).findViewById(R.id.name_et);
        limit.setText("90");
        alerts.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        // The newest alert is appended to the store's array, so the last element is the one
        // checked.
        AppTestSupport.waitFor(() -> user.getAsJsonArray("alerts").size() == before + 1);
        JsonArray saved = user.getAsJsonArray("alerts");
        JsonObject alert = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals("Speeding trucks", alert.get("name").getAsString());
        assertEquals("overspeed", alert.get("type").getAsString());
        assertEquals("90", alert.get("value").getAsString());
        assertEquals(2, alert.getAsJsonArray("devices").size());
    }

    /** A saved overspeed alert's fields, as the wizard sends them. */
    private static java.util.Map<String, java.util.List<String>> overspeed(String name, String limit, String device) {
        java.util.Map<String, java.util.List<String>> fields = new java.util.HashMap<>();
        fields.put("name", java.util.List.of(name));
        fields.put("type", java.util.List.of("overspeed"));
        fields.put("overspeed", java.util.List.of(limit));
        fields.put("devices[]", java.util.List.of(device));
        return fields;
    }

    /**
     * Opens a saved alert from the tools menu, checks that the saved name, limit and command are
     * filled in, then renames it, adds a device and saves. The command tab is never opened, and
     * the command must still be sent unchanged.
     */
    @Test
    public void aSavedAlertIsFilledInAndEdited() {
        JsonObject user = store().userByKey("key-user");
        java.util.Map<String, java.util.List<String>> fields = overspeed("Old name", "70", "2");
        fields.put("command[active]", java.util.List.of("1"));
        fields.put("command[type]", java.util.List.of("positionPeriodic"));
        fields.put("unit", java.util.List.of("minute"));
        fields.put("frequency", java.util.List.of("7"));
        // Id 777 is the id the edited alert must keep after saving.
        user.getAsJsonArray("alerts").add(stubserver.Alerts.item(fields, 777));

        // The tools menu's Alerts entry lists the saved alerts; this one opens in edit mode.
        AppTestSupport.signIn("key-user");
        ListView menu = Robolectric.buildActivity(ToolsActivity.class).setup().get().findViewById(R.id.list);
        // Row 3, counted from 0, is the Alerts entry of the tools list.
        menu.performItemClick(null, 3, 3);
        pick("Old name");
        // The tools screen starts the wizard itself; getNextStartedActivity takes that intent from
        // the application so the wizard opens with the same extras.
        AlertsNavigationActivity alerts = open(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText name = alerts.findViewById(R.id.name_et);
        // The name arrives only after the alert is fetched, so the test waits rather than reading
        // it at once.
        AppTestSupport.waitFor(() -> "Old name".contentEquals(name.getText()));
        EditText limit = alerts.findViewById(R.id.type_items_layout).findViewById(R.id.name_et);
        assertEquals("70", limit.getText().toString());
        // The saved command is on its tab, and kept though the tab is not opened: periodic position, in minutes, every 7.
        android.widget.Spinner command = alerts.findViewById(R.id.command_spinner);
        // Both the spinner's adapter and the command's input field must exist before the selection
        // and the typed frequency can be checked.
        AppTestSupport.waitFor(() -> command.getAdapter() != null && alerts.findViewById(R.id.et_input) != null);
        assertEquals("Periodic position", command.getSelectedItem().toString());
        assertEquals("Minutes", ((android.widget.Spinner) alerts.findViewById(R.id.select_spinner)).getSelectedItem().toString());
        assertEquals("7", ((EditText) alerts.findViewById(R.id.et_input)).getText().toString());
        name.setText("New name");
        ((ListView) alerts.findViewById(R.id.devices_lv)).performItemClick(null, 0, 0);
        alerts.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        // An edit ends up as the last element with id 777 unchanged, so the wait checks both the
        // id and the new name.
        AppTestSupport.waitFor(() -> {
            JsonArray saved = user.getAsJsonArray("alerts");
            JsonObject last = saved.get(saved.size() - 1).getAsJsonObject();
            return last.get("id").getAsInt() == 777 && "New name".equals(last.get("name").getAsString());
        });
        JsonArray saved = user.getAsJsonArray("alerts");
        JsonObject edited = saved.get(saved.size() - 1).getAsJsonObject();
        // The limit was never touched after loading, so the saved value must still be the loaded
        // "70".
        assertEquals("70", edited.get("value").getAsString());
        assertEquals(2, edited.getAsJsonArray("devices").size());
        JsonObject kept = edited.getAsJsonObject("command");
        assertEquals("1", kept.get("active").getAsString());
        assertEquals("positionPeriodic", kept.get("type").getAsString());
        assertEquals("minute", kept.get("unit").getAsString());
        assertEquals("7", kept.get("frequency").getAsString());
    }

    /** Opens the command tab and picks a command by its title. */
    private static void pickCommand(AlertsNavigationActivity alerts, String title) {
        ((android.support.v4.view.ViewPager) alerts.findViewById(R.id.scrollableViewPager_container)).setCurrentItem(5);
        android.widget.Spinner command = alerts.findViewById(R.id.command_spinner);
        // The spinner's adapter is filled only after the commands load, so the loop below would
        // see no items without this wait.
        AppTestSupport.waitFor(() -> command.getAdapter() != null);
        ((android.widget.CheckBox) alerts.findViewById(R.id.active_checkbox)).setChecked(true);
        for (int i = 0; i < command.getAdapter().getCount(); i++) {
            if (command.getAdapter().getItem(i).toString().equals(title)) {
                command.setSelection(i);
            }
        }
    }

    @Test
    public void aRecreatedWizardStillSavesAndACommandOfThreeFieldsKeepsEachValue() {
        // A command with three string attributes, added to the commands the server offers for the
        // devices' protocol so the wizard lists it as "Three fields".
        JsonObject three = new com.google.gson.JsonParser().parse("{\"type\": \"threeFields\", \"title\": \"Three fields\", \"attributes\": ["
                + "{\"name\": \"phone\", \"title\": \"Phone\", \"type\": \"string\"}, {\"name\": \"data\", \"title\": \"Data\", \"type\": \"string\"},"
                + " {\"name\": \"message\", \"title\": \"Message\", \"type\": \"string\"}]}").getAsJsonObject();
        AppTestSupport.commands().add(three);
        // The finally block takes the command out again so later tests see the original list.
        try {
            JsonObject user = store().userByKey("key-user");
            int before = user.getAsJsonArray("alerts").size();
            AppTestSupport.signIn("key-user");
            org.robolectric.android.controller.ActivityController<AlertsNavigationActivity> controller =
                    Robolectric.buildActivity(AlertsNavigationActivity.class).setup();
            // recreate destroys the activity and builds a new one, so the rest of the test runs
            // against the rebuilt wizard.
            controller.recreate();
            AlertsNavigationActivity alerts = controller.get();
            // The same wait as open(), written out here because the controller is needed for
            // recreate.
            AppTestSupport.waitFor(() -> alerts.findViewById(R.id.devices_lv) != null
                    && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter() != null
                    && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter().getCount() == 4);
            ((EditText) alerts.findViewById(R.id.name_et)).setText("Three fields");
            ((ListView) alerts.findViewById(R.id.devices_lv)).performItemClick(null, 0, 0);
            ((EditText) alerts.findViewById(R.id.type_items_layout).findViewById(R.id.name_et)).setText("90");

            // Three attributes make a row of two and a row of one; fields typed one right after
            // another each keep their own value.
            pickCommand(alerts, "Three fields");
            AppTestSupport.waitFor(() -> alerts.findViewById(R.id.et_input_one) != null);
            // Climbs from the first input to the group that holds the rows, which is the first
            // ancestor with at least two children. With three attributes the first row holds phone
            // and data, and the second holds message alone.
            android.view.ViewGroup rows = (android.view.ViewGroup) alerts.findViewById(R.id.et_input_one).getParent().getParent();
            while (rows.getChildCount() < 2) {
                rows = (android.view.ViewGroup) rows.getParent();
            }
            View first = rows.getChildAt(0), second = rows.getChildAt(1);
            // Three attributes leave the second row one field short, so its second input is
            // hidden.
            assertEquals(View.GONE, second.findViewById(R.id.et_input_two).getVisibility());
            ((EditText) first.findViewById(R.id.et_input_one)).setText("+37060000001");
            ((EditText) first.findViewById(R.id.et_input_two)).setText("data");
            ((EditText) second.findViewById(R.id.et_input_one)).setText("hello");
            // Runs 300 ms of the main looper's delayed work after typing, before the save reads
            // the fields.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

            alerts.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
            AppTestSupport.waitFor(() -> user.getAsJsonArray("alerts").size() == before + 1);
            JsonArray saved = user.getAsJsonArray("alerts");
            // Each typed value must come back under its own attribute name: "+37060000001" under
            // phone, "data" under data and "hello" under message.
            JsonObject command = saved.get(saved.size() - 1).getAsJsonObject().getAsJsonObject("command");
            assertEquals("threeFields", command.get("type").getAsString());
            assertEquals("+37060000001", command.get("phone").getAsString());
            assertEquals("data", command.get("data").getAsString());
            assertEquals("hello", command.get("message").getAsString());
        } finally {
            AppTestSupport.commands().remove(three);
        }
    }

    /**
     * Opens two saved overspeed alerts: one has no command and comes from a store where the push
     * channel is active, and the other has a command the devices do not offer. Both must open with
     * no notification checked and no command picked.
     */
    @Test
    public void aSavedAlertWithoutAnOfferedCommandOrWithPushOffOpensWithNeither() {
        JsonObject user = store().userByKey("key-user");
        java.util.Map<String, java.util.List<String>> fields = overspeed("Quiet", "80", "1");
        user.getAsJsonArray("alerts").add(stubserver.Alerts.item(fields, 778));
        // The push row is on unless the saved alert says otherwise.
        JsonObject push = store().array("notification_channels").get(1).getAsJsonObject();
        // Channel 1 is switched on here; the saved alert carries no notification fields, so its
        // row must still show unchecked.
        push.addProperty("active", true);
        try {
            AlertsNavigationActivity alerts = open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlertsNavigationActivity.class)
                    .putExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, 778));
            AppTestSupport.waitFor(() -> "Quiet".contentEquals(((EditText) alerts.findViewById(R.id.name_et)).getText()));
            android.support.v7.widget.RecyclerView channels = alerts.findViewById(R.id.notification_rv);
            AppTestSupport.waitFor(() -> channels.findViewHolderForAdapterPosition(1) != null);
            // Row 1 is expected to show channel 1, the push channel made active above.
            assertEquals(false, ((com.aldevio.android.tools.alert_data.notifications.NotificationHolder) channels.findViewHolderForAdapterPosition(1)).itemCheckbox.isChecked());
            pickCommand(alerts, "");
            // "Select Command..." is the spinner's text when no command is chosen.
            assertEquals("Select Command...", ((android.widget.Spinner) alerts.findViewById(R.id.command_spinner)).getSelectedItem().toString());
        } finally {
            // Switches the channel back off whether or not the checks passed.
            push.addProperty("active", false);
        }

        // A saved command that the devices do not offer leaves the choice open too.
        fields.put("command[type]", java.util.List.of("rebootDevice"));
        // The fields map is reused with a command type added and stored under a new id, 779, so
        // the first alert stays as it was.
        user.getAsJsonArray("alerts").add(stubserver.Alerts.item(fields, 779));
        AlertsNavigationActivity unoffered = open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlertsNavigationActivity.class)
                .putExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, 779));
        AppTestSupport.waitFor(() -> "Quiet".contentEquals(((EditText) unoffered.findViewById(R.id.name_et)).getText()));
        pickCommand(unoffered, "");
        assertEquals("Select Command...", ((android.widget.Spinner) unoffered.findViewById(R.id.command_spinner)).getSelectedItem().toString());
    }

    /**
     * Swaps the first two alert types so that a type with a list of choices comes first; the
     * wizard must show its two choices without the user picking a type.
     */
    @Test
    public void aListTypeFirstAmongTheTypesListsItsChoices() {
        JsonArray types = store().array("alert_types");
        com.google.gson.JsonElement overspeed = types.get(0);
        types.set(0, types.get(1));
        types.set(1, overspeed);
        try {
            AlertsNavigationActivity alerts = open(null);
            AppTestSupport.waitFor(() -> alerts.findViewById(R.id.multiselect_lv) != null
                    && ((ListView) alerts.findViewById(R.id.multiselect_lv)).getAdapter().getCount() == 2);
        } finally {
            // Swap back: starting from [B, A] as swapped above, this line gives [B, B], and the
            // next line puts the saved first type back at 0, giving [A, B].
            types.set(1, types.get(0));
            types.set(0, overspeed);
        }
    }

    /**
     * Moves custom event 0 to another user, so the wizard's custom events type must show both
     * group headers with the event under the common one, and a recycled header row must still show
     * an event's checkbox.
     */
    @Test
    public void theCustomEventsTypeListsEachGroupUnderItsHeader() {
        // The user's own group is empty; the one event is a common one.
        JsonObject door = store().array("custom_events").get(0).getAsJsonObject();
        // The owner is restored in finally so later tests see the event as the user's own.
        door.addProperty("user", "demo@localhost");
        try {
            AlertsNavigationActivity alerts = open(null);
            ((ListView) alerts.findViewById(R.id.devices_lv)).performItemClick(null, 0, 0);
            ((android.widget.Spinner) alerts.findViewById(R.id.type_auto_complete_text)).setSelection(3);
            // Three rows here are the two headers and the one event, which is why the event sits
            // at position 2.
            AppTestSupport.waitFor(() -> alerts.findViewById(R.id.multiselect_lv) != null
                    && ((ListView) alerts.findViewById(R.id.multiselect_lv)).getAdapter().getCount() == 3);
            ListView events = alerts.findViewById(R.id.multiselect_lv);
            assertEquals("Door opened", ((com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO) events.getAdapter().getItem(2)).getItemText());
            // A header's row, recycled for an event, shows the event's checkbox.
            View row = events.getAdapter().getView(0, null, events);
            // Passing the header's row as convertView makes the adapter reuse it for the event at
            // position 2.
            row = events.getAdapter().getView(2, row, events);
            assertEquals(View.VISIBLE, row.findViewById(R.id.list_view_item_checkbox).getVisibility());
        } finally {
            door.addProperty("user", "user@localhost");
        }
    }

    /**
     * Fills every tab of a new alert and checks each choice in the saved JSON: type 1 with its
     * first geofence, a zone choice, workday scheduling, an email channel, and the Phonebook
     * command.
     */
    @Test
    public void eachTabsChoicesAreSent() {
        JsonObject user = store().userByKey("key-user");
        int before = user.getAsJsonArray("alerts").size();
        AlertsNavigationActivity alerts = open(null);
        ((EditText) alerts.findViewById(R.id.name_et)).setText("Depot watch");
        ((ListView) alerts.findViewById(R.id.devices_lv)).performItemClick(null, 0, 0);

        android.widget.Spinner types = alerts.findViewById(R.id.type_auto_complete_text);
        // Type position 1 is "geofence_in", as the assertion at the end shows; its two choices are
        // the geofences.
        types.setSelection(1);
        AppTestSupport.waitFor(() -> alerts.findViewById(R.id.multiselect_lv) != null
                && ((ListView) alerts.findViewById(R.id.multiselect_lv)).getAdapter().getCount() == 2);
        ((ListView) alerts.findViewById(R.id.multiselect_lv)).performItemClick(null, 0, 0);

        alerts.findViewById(R.id.zoomIn_btn).performClick();
        // The zone list shares the devices_lv id with the device list, so it is found through the
        // zoom button's ancestors instead of the activity.
        ListView zones = (ListView) ((View) alerts.findViewById(R.id.zoomIn_btn).getParent().getParent().getParent()).findViewById(R.id.devices_lv);
        // Zone row 1 gives the zone with id "2" checked below.
        zones.performItemClick(null, 1, 1);

        alerts.findViewById(R.id.button_enable_scheduling).performClick();
        // Workdays fill Friday with 96 entries and leave Sunday empty, as the assertions check.
        alerts.findViewById(R.id.button_workdays).performClick();

        android.support.v7.widget.RecyclerView channels = alerts.findViewById(R.id.notification_rv);
        AppTestSupport.waitFor(() -> channels.getAdapter() != null && channels.findViewHolderForAdapterPosition(2) != null);
        com.aldevio.android.tools.alert_data.notifications.NotificationHolder email =
                (com.aldevio.android.tools.alert_data.notifications.NotificationHolder) channels.findViewHolderForAdapterPosition(2);
        // Clicking the card activates the email row, giving "active" "1" in the saved
        // notifications.
        email.cardSelf.performClick();
        email.itemEditText.setText("fleet@localhost");
        // Recycled for the SMS row and back, the holder's field writes only to the row it shows.
        channels.getAdapter().bindViewHolder(email, 3);
        email.itemEditText.setText("+37060000009");
        channels.getAdapter().bindViewHolder(email, 2);

        // The command tab: Phonebook, three name and phone pairs.
        ((android.support.v4.view.ViewPager) alerts.findViewById(R.id.scrollableViewPager_container)).setCurrentItem(5);
        android.widget.Spinner command = alerts.findViewById(R.id.command_spinner);
        AppTestSupport.waitFor(() -> command.getAdapter() != null);
        ((android.widget.CheckBox) alerts.findViewById(R.id.active_checkbox)).setChecked(true);
        // Selects Phonebook by its title, since its position in the spinner depends on the
        // server's command list.
        for (int i = 0; i < command.getAdapter().getCount(); i++) {
            if (command.getAdapter().getItem(i).toString().equals("Phonebook")) {
                command.setSelection(i);
            }
        }
        AppTestSupport.waitFor(() -> alerts.findViewById(R.id.et_input_one) != null);
        ((EditText) alerts.findViewById(R.id.et_input_one)).setText("Office");
        // Lets delayed work run after typing before the save button reads the fields.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        alerts.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        AppTestSupport.waitFor(() -> user.getAsJsonArray("alerts").size() == before + 1);
        JsonArray saved = user.getAsJsonArray("alerts");
        JsonObject alert = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals("geofence_in", alert.get("type").getAsString());
        assertEquals("1", alert.getAsJsonArray("geofences").get(0).getAsJsonObject().get("id").getAsString());
        // The saved "zone" value comes from the zone choice made above, separate from the "zones"
        // array.
        assertEquals("1", alert.get("zone").getAsString());
        assertEquals("2", alert.getAsJsonArray("zones").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(1, alert.get("schedule").getAsInt());
        // Friday, a workday, has 96 entries and Sunday has none, which shows that the workdays
        // button filled only the working days.
        assertEquals(96, alert.getAsJsonObject("schedules").getAsJsonArray("friday").size());
        assertEquals(0, alert.getAsJsonObject("schedules").getAsJsonArray("sunday").size());
        assertEquals("1", alert.getAsJsonObject("notifications").getAsJsonObject("email").get("active").getAsString());
        assertEquals("fleet@localhost", alert.getAsJsonObject("notifications").getAsJsonObject("email").get("input").getAsString());
        assertEquals("0", alert.getAsJsonObject("notifications").getAsJsonObject("sms").get("active").getAsString());
        assertEquals("setPhonebook", alert.getAsJsonObject("command").get("type").getAsString());
        assertEquals("1", alert.getAsJsonObject("command").get("active").getAsString());
    }
}
