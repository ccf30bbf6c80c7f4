/*
 * A dialog for one coordinate point, passed under "data" in the arguments. It shows the time,
 * altitude and speed, plus one name/value row per sensor. It also has a button to open a details
 * activity and a button to close. The caller must set those arguments before showing it.
 * onCreateView sets up the dialog window and inflates the layout, and onViewCreated fills it.
 */
package com.aldevio.android.history.fragment_statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.Intent;

import com.aldevio.android.HistoryItemCoordDetailsActivity;
import com.aldevio.android.R;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensorData;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ItemDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature has to run before the window gets its content, which is why the title is
        // removed here, before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        return inflater.inflate(R.layout.fragment_statistics_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView time = view.findViewById(R.id.text_view_time_value);
        TextView altitude = view.findViewById(R.id.text_view_altitude_value);
        TextView speed = view.findViewById(R.id.text_view_speed_value);
        Button close = view.findViewById(R.id.button_close);

        // The arguments must hold a HistoryItemCoord under "data". If they don't, itemCoord is
        // null and the setText calls below throw NullPointerException.
        HistoryItemCoord itemCoord = (HistoryItemCoord) getArguments().getSerializable("data");

        // Appending "" always hands setText a string, so a numeric value is shown as text and not
        // looked up as a resource id.
        time.setText(itemCoord.raw_time + "");
        altitude.setText(itemCoord.altitude + "");
        speed.setText(itemCoord.speed + "");

        ArrayList<HistorySensorData> sensorData = itemCoord.sensors_data;

        // Each sensor adds a bold name view to the names layout and a value view to the values
        // layout at the same index, so the two columns line up. For example, three sensors give "1
        // Sensor", "2 Sensor" and "3 Sensor" beside their values. MessageFormat formats numbers
        // for the locale, so large values may show grouping separators.
        for (int i = 0; i < sensorData.size(); i++) {

            LinearLayout linearLayoutNames= view.findViewById(R.id.layout_linear_names);
            TextView textView = new TextView(getContext());
            linearLayoutNames.addView(textView);
            textView.setText(MessageFormat.format("{0} Sensor", i + 1));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            LinearLayout linearLayoutValues= view.findViewById(R.id.layout_linear_values);
            TextView textViewValue = new TextView(getContext());
            linearLayoutValues.addView(textViewValue);
            textViewValue.setText(MessageFormat.format("{0}", sensorData.get(i).value));
            textViewValue.setGravity(Gravity.CENTER);
        }

        // The same coordinate object goes to the details activity as an extra. The dialog stays
        // open behind it.
        view.findViewById(R.id.button_details).setOnClickListener(v -> startActivity(new Intent(getContext(),
                HistoryItemCoordDetailsActivity.class).putExtra(HistoryItemCoordDetailsActivity.EXTRA_COORD, itemCoord)));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer reference is needed because inside this anonymous listener, this is
                // the listener itself.
                ItemDialogFragment.this.dismiss();
            }
        });
    }
}
