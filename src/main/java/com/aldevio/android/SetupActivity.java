/*
 * Builds the setup menu and holds showMenu, the menu builder that ToolsActivity also uses.
 * showMenu fills a list with titles taken from string resources. A tapped row's position picks the
 * screen class at the same index, so the two arrays must line up in order.
 */
package com.aldevio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldevio.android.base.BaseActivity;

/**
 * The setup menu: a list of the setup screens.
 */
public class SetupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title at index i opens the class at index i: the first row opens ObjectsActivity and
        // the fourth opens InputSmsTemplateActivity.
        showMenu(this, new int[]{R.string.objects, R.string.custom_events, R.string.gprs_templates, R.string.sms_templates},
                new Class[]{ObjectsActivity.class, AddCustomEventActivity.class, InputGprsTemplateActivity.class, InputSmsTemplateActivity.class});
    }

    /**
     * Shows the titles in a list; a tapped title opens its screen.
     */
    static void showMenu(Activity activity, int[] titles, Class[] screens) {
        // This sets the caller's whole layout. Callers that want to change the menu afterwards, as
        // ToolsActivity does, find the list again through R.id.list.
        activity.setContentView(R.layout.activity_menu);
        activity.findViewById(R.id.imageView_back).setOnClickListener(v -> activity.finish());
        String[] names = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Titles are resolved to text once, here, so the adapter holds plain strings rather
            // than resource ids.
            names[i] = activity.getString(titles[i]);
        }
        ListView list = activity.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, names));
        // position indexes screens directly, so screens needs at least as many entries as titles.
        // A shorter array would throw ArrayIndexOutOfBoundsException when one of the extra rows is
        // tapped.
        list.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(new Intent(activity, screens[position])));
    }
}
