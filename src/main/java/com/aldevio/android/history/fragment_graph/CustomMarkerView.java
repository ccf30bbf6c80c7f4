/*
 * Chart marker that writes the highlighted entry's value into its text view whenever the chart
 * asks it to refresh.
 */
package com.aldevio.android.history.fragment_graph;

import android.content.Context;
import android.widget.TextView;

import com.aldevio.android.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shows the value of the chart point the user highlighted.
 */
public class CustomMarkerView extends MarkerView {
    private final TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Looked up once here so refreshContent only sets text; the layout passed in must contain
        // tvContent.
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // getVal is a float, so an entry of 12.5 shows as 12.5 and 40 as 40.0, with no unit.
        tvContent.setText(String.valueOf(e.getVal()));
    }
}
