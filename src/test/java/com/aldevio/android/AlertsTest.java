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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsTest {

    private static Store store() {
        return AppTestSupport.server().store;
    }

    private AlertsNavigationActivity open(android.content.Intent intent) {
        AppTestSupport.signIn("key-user");
        AlertsNavigationActivity alerts = Robolectric.buildActivity(AlertsNavigationActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> alerts.findViewById(R.id.devices_lv) != null
                && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter() != null
                && ((ListView) alerts.findViewById(R.id.devices_lv)).getAdapter().getCount() == 4);
        return alerts;
    }

    @Test
    public void aNewAlertIsSavedFromTheWizard() {
        JsonObject user = store().userByKey("key-user");
        int before = user.getAsJsonArray("alerts").size();
        AlertsNavigationActivity alerts = open(null);
        ((EditText) alerts.findViewById(R.id.name_et)).setText("Speeding trucks");
        ListView devices = alerts.findViewById(R.id.devices_lv);
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 1, 1);
        EditText limit = alerts.findViewById(R.id.type_items_layout).findViewById(R.id.name_et);
        limit.setText("90");
        alerts.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        AppTestSupport.waitFor(() -> user.getAsJsonArray("alerts").size() == before + 1);
        JsonArray saved = user.getAsJsonArray("alerts");
        JsonObject alert = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals("Speeding trucks", alert.get("name").getAsString());
        assertEquals("overspeed", alert.get("type").getAsString());
        assertEquals("90", alert.get("value").getAsString());
        assertEquals(2, alert.getAsJsonArray("devices").size());
    }
}
