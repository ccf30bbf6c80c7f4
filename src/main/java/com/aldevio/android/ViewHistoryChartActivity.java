/*
 * Shows one sensor's history as a full-screen line chart. start finds the sensor's prepared series
 * and flattens its y values into a float array and its x labels into a string array. It passes
 * both arrays and the sensor through the Intent. onCreate rebuilds chart entries from those
 * arrays, placing each value at its array position. It then names the data set after the sensor.
 */
package com.aldevio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.HistorySensor;
import com.aldevio.android.models.PrecalculatedGraphData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * One sensor's history chart, full-screen.
 */
public class ViewHistoryChartActivity extends BaseActivity {
    /**
     * These extra keys are shared by start, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String EXTRA_SENSOR = "sensor", EXTRA_VALUES = "values", EXTRA_LABELS = "labels";

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.chart)
    LineChart chart;

    /** Opens the chart of the sensor's series among the prepared ones. */
    public static void start(Context context, HistorySensor sensor, ArrayList<PrecalculatedGraphData> series) {
        for (PrecalculatedGraphData data : series) {
            // Series are matched on sensor id. A sensor with no matching series opens nothing, and
            // each matching series starts its own activity.
            if (data.sensor_id.equals(sensor.id)) {
                float[] values = new float[data.yVals.size()];
                for (int i = 0; i < values.length; i++) {
                    // Only the float value of each y entry is passed on. Its x position is rebuilt
                    // from array order in onCreate.
                    values[i] = data.yVals.get(i).getVal();
                }
                context.startActivity(new Intent(context, ViewHistoryChartActivity.class).putExtra(EXTRA_SENSOR, sensor)
                        .putExtra(EXTRA_VALUES, values).putExtra(EXTRA_LABELS, data.xVals.toArray(new String[0])));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history_chart);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        // The sensor travels as a Serializable extra and is cast back here.
        HistorySensor sensor = (HistorySensor) getIntent().getSerializableExtra(EXTRA_SENSOR);
        float[] values = getIntent().getFloatArrayExtra(EXTRA_VALUES);
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Entry(value, i) puts the i-th value at label i. For example, values {3.5, 4.0} with
            // labels {"10:00", "10:05"} put 4.0 over "10:05".
            entries.add(new Entry(values[i], i));
        }
        LineDataSet set = new LineDataSet(entries, sensor.name + sensor.sufix);
        set.setColor(0xFF1E88E5);
        set.setDrawValues(false);
        chart.setDescription(sensor.name);
        // The label array becomes the chart's x values, and the single data set is wrapped in a
        // list to match this LineData constructor.
        chart.setData(new LineData(new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra(EXTRA_LABELS))),
                new ArrayList<>(Collections.singletonList(set))));
    }
}
