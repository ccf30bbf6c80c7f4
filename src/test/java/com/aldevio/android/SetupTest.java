/*
 * Drives the setup screens under Robolectric against the stub server's JSON store. It covers the
 * setup menu, the device list with search, toggling and the info screen, adding a device until its
 * marker shows on the map, saving a custom event, GPRS and SMS templates, and the account screen.
 * Most tests sign in as key-user and then read the outcome straight from the store. Tests that add
 * records to shared user or store arrays remove them afterwards so the data stays as the other
 * tests expect it.
 */
package com.aldevio.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.models.MarkerData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupTest {
    /**
     * Rule whose open() gives the MapActivity controller used by the device-adding test.
     */
    @org.junit.Rule
    public final AppTestSupport.Maps maps = new AppTestSupport.Maps();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The stub server's store, which the tests read and change directly as Gson objects.
     */
    private static Store store() {
        return AppTestSupport.server().store;
    }

    /**
     * Signs in as key-user before building, so every request the screen makes carries that key.
     * setup() takes the activity through create, start and resume; the intent may be null.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        AppTestSupport.signIn("key-user");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void setupMenuOpensEachSetupScreen() {
        SetupActivity setup = open(SetupActivity.class, null);
        ListView menu = setup.findViewById(R.id.list);
        // Listed in the order of the menu positions 0 to 3. Each click must start exactly this
        // class, read from the app's queue of started activities.
        Class<?>[] screens = {ObjectsActivity.class, AddCustomEventActivity.class, InputGprsTemplateActivity.class, InputSmsTemplateActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void objectsAreSearchedTickedAndShownWithTheirInformation() {
        ObjectsActivity objects = open(ObjectsActivity.class, null);
        ExpandableListView list = objects.expandable_list;
        // The adapter is only set once the device list has loaded.
        AppTestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
        ((EditText) objects.search).setText("van");
        // Filtering on "van" leaves one group, titled "Vans". Clearing the text must bring back
        // both groups.
        AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Vans", ((GetDevicesItem) list.getExpandableListAdapter().getGroup(0)).title);
        ((EditText) objects.search).setText("");
        AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        list.expandGroup(0);
        // Builds the row for child 1 of group 0 (Truck 2) straight from the adapter, outside any
        // layout pass.
        View truck2 = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        android.widget.CheckBox active = truck2.findViewById(R.id.checkbox);
        // The box is marked pressed first, as a real tap would leave it. The click is then
        // expected to turn device 2's active flag to 0 in the store.
        active.setPressed(true);
        active.performClick();
        JsonObject device = store().device(store().userByKey("key-user"), 2);
        AppTestSupport.waitFor(() -> device.get("active").getAsInt() == 0);
        // Sets device 2 back to active in the shared store for the tests that follow.
        device.addProperty("active", 1);

        // The three-dots zone starts the info screen. Its intent is used to build
        // ObjectInfoActivity, which must show Truck 2 with three groups.
        truck2.findViewById(R.id.three_dots_clickzone).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        ObjectInfoActivity infoScreen = Robolectric.buildActivity(ObjectInfoActivity.class, info).setup().get();
        AppTestSupport.waitFor(() -> "Truck 2".contentEquals(infoScreen.actionbar_title.getText()));
        assertEquals(3, infoScreen.expandable_list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void anAddedDeviceIsSavedAndShownOnTheMap() {
        // A freshly registered user, so the device count checked later belongs to this user alone.
        JsonObject user = store().register("setup@localhost", "pw");
        AppTestSupport.signIn(user.get("api_key").getAsString());
        ActivityController<MapActivity> controller = maps.open();
        MapActivity map = controller.get();
        // Waits for the map object, the field named mMap read through MapActivityTest.get, and for
        // the device list adapter.
        AppTestSupport.waitFor(() -> MapActivityTest.get(map, "mMap") != null && map.expandable_list.getExpandableListAdapter() != null);
        // Grid item 0 starts AddDeviceActivity for a result. The map is then paused, as it would
        // be while covered.
        map.gridview.performItemClick(null, 0, 0);
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        controller.pause();

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, request).setup().get();
        ExpandableListView form = add.expandable_list;
        ((EditText) form.getExpandableListAdapter().getChild(0, 0)).setText("Bus 9");
        ((EditText) form.getExpandableListAdapter().getChild(0, 1)).setText("123456789012345");
        // Saves the name "Bus 9" and the 15-digit IMEI typed into the form's first two children.
        add.add_device.performClick();
        AppTestSupport.waitFor(add::isFinishing);
        // This user must have 2 devices once the screen finishes.
        assertEquals(2, store().devices(user).size());

        // Hands the add screen's result code and intent back to the map, as the system would, and
        // then resumes it.
        shadowOf(map).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        controller.resume();
        GoogleMap googleMap = MapActivityTest.get(map, "mMap");
        // Each check scans every marker for one titled "Bus 9" that carries a MarkerData tag.
        AppTestSupport.waitFor(() -> {
            for (Marker m : googleMap.getMarkers()) {
                if ("Bus 9".equals(m.getTitle()) && m.getTag() instanceof MarkerData) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void customEventIsSavedWithItsConditions() {
        AddCustomEventActivity event = open(AddCustomEventActivity.class, null);
        // The protocol spinner must hold both protocols before selection 1 is made; that choice is
        // saved as "teltonika".
        AppTestSupport.waitFor(() -> event.protocol.getAdapter() != null && event.protocol.getAdapter().getCount() == 2);
        event.protocol.setSelection(1);
        event.message.setText("Harsh braking");
        event.showAlways.setChecked(true);
        event.paramName.setText("brake");
        // Comparison index 1 is the one saved as condition type "gr".
        event.comparison.setSelection(1);
        event.paramValue.setText("5");
        event.addCondition.performClick();
        // The condition must be in the screen's list before the event is saved.
        assertEquals(1, event.list.getAdapter().getCount());
        event.addCustomEvent.performClick();
        AppTestSupport.waitFor(event::isFinishing);
        JsonArray events = store().array("custom_events");
        // The last element is the event just saved. It is removed at the end so the array returns
        // to its earlier size.
        JsonObject saved = events.get(events.size() - 1).getAsJsonObject();
        assertEquals("teltonika", saved.get("protocol").getAsString());
        // The show-always box is stored as the string "1".
        assertEquals("1", saved.get("always").getAsString());
        assertEquals("gr", saved.getAsJsonArray("conditions").get(0).getAsJsonObject().get("type").getAsString());
        events.remove(events.size() - 1);
    }

    @Test
    public void templatesAreSavedAndTheSmsScreenOffersThem() {
        JsonObject user = store().userByKey("key-user");
        // The finally block removes the added template from each list at index 1, even when an
        // assertion fails.
        try {
            InputGprsTemplateActivity gprs = open(InputGprsTemplateActivity.class, null);
            gprs.title.setText("Status");
            gprs.message.setText("status#");
            gprs.addNew.performClick();
            AppTestSupport.waitFor(gprs::isFinishing);
            // The new GPRS template lands at index 1, after the one already stored.
            assertEquals("status#", user.getAsJsonArray("gprs_templates").get(1).getAsJsonObject().get("message").getAsString());

            // The GPRS command screen offers both GPRS templates; the chosen one is sent.
            GpsSendActivity command = open(GpsSendActivity.class, null);
            // "Reboot" is the template offered first and sends "reset". The new "Status" is
            // offered second and sends "status#".
            for (String template : new String[]{"Reboot", "Status"}) {
                ToolsTest.pickDeviceAndCommand(command, "Truck 1", "Template");
                // The template spinner is reached by position in the parameter container: child 0,
                // then its child 1, then that one's child 0.
                android.widget.Spinner offered = (android.widget.Spinner) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                        command.findViewById(R.id.linearLayout_parameter_container)).getChildAt(0)).getChildAt(1)).getChildAt(0);
                assertEquals(2, offered.getAdapter().getCount());
                offered.setSelection(template.equals("Reboot") ? 0 : 1);
                command.findViewById(R.id.imageView_send).performClick();
                String message = template.equals("Reboot") ? "reset" : "status#";
                // lastSent(1) is the newest command stored for device 1. It must carry the chosen
                // template's message.
                AppTestSupport.waitFor(() -> ToolsTest.lastSent(1) != null && ToolsTest.lastSent(1).has("message") && message.equals(ToolsTest.lastSent(1).get("message").getAsString()));
            }

            InputSmsTemplateActivity sms = open(InputSmsTemplateActivity.class, null);
            // A save is tried with a blank title first. The later save with both fields filled
            // must still finish the screen with RESULT_OK.
            sms.title.setText("");
            sms.addNew.performClick();
            sms.title.setText("Stop");
            sms.message.setText("stop#");
            sms.addNew.performClick();
            AppTestSupport.waitFor(sms::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

            SmsSendActivity send = open(SmsSendActivity.class, null);
            com.aldevio.android.custom.SameSelectionSpinner templates = send.findViewById(R.id.sameSelectionSpinner_type);
            // The SMS spinner lists three entries once loaded, and the new "Stop" template is the
            // third.
            AppTestSupport.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 3);
            assertEquals("Stop", templates.getAdapter().getItem(2).toString());
        } finally {
            // Cleanup assumes the templates this test added sit at index 1 of each list.
            user.getAsJsonArray("gprs_templates").remove(1);
            user.getAsJsonArray("sms_templates").remove(1);
        }
    }

    @Test
    public void myAccountShowsTheAccountsDataAndOffersSupport() {
        MyAccountActivity account = open(MyAccountActivity.class, null);
        // The list turns visible only after the account data arrives.
        AppTestSupport.waitFor(() -> account.expandable_list.getVisibility() == View.VISIBLE);
        assertEquals(2, account.expandable_list.getExpandableListAdapter().getGroupCount());
        // Row 1 of group 0 carries the value "Fleet".
        assertEquals("Fleet", ((com.aldevio.android.api.responses.GetMyAccountDataResult.Row)
                account.expandable_list.getExpandableListAdapter().getChild(0, 1)).value);
        // The support button must start an ACTION_CHOOSER intent.
        account.findViewById(R.id.getSupport).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}
