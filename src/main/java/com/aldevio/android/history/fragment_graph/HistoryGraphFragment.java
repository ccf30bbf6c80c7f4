/*
 * Builds the graph tab: inflates a chart and a sensor picker, wires zoom buttons and the value
 * marker, and starts a presenter with the tab's arguments and the activity's intent. When
 * displayGraph arrives, the picker is filled with the result's sensors; picking one looks up that
 * sensor's precalculated points and replaces the chart's data with a single line.
 */
package com.aldevio.android.history.fragment_graph;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensor;
import com.aldevio.android.models.PrecalculatedGraphData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Graph tab of the history screen: the chosen sensor's values over the searched range.
 */
public class HistoryGraphFragment extends Fragment implements GraphContract.MainView {

    /**
     * Both are set in onCreateView and used by displayGraph, which therefore needs the view to
     * exist first.
     */
    private Spinner dataSpinner;
    private LineChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adapter_historystats_graph, container, false);
        dataSpinner = root.findViewById(R.id.dataSpinner);
        chart = root.findViewById(R.id.chart);
        // Highlighting a point shows its value through this marker.
        chart.setMarkerView(new CustomMarkerView(getContext(), R.layout.custom_marker_view_layout));
        root.findViewById(R.id.graph_zoom_in).setOnClickListener(v -> chart.zoomIn());
        root.findViewById(R.id.graph_zoom_out).setOnClickListener(v -> chart.zoomOut());
        // A new presenter is made on each view creation and started at once with the fragment
        // arguments and the activity's intent.
        new HistoryGraphPresenter(getContext(), this, getActivity()).getBundle(getArguments(), getActivity().getIntent());
        return root;
    }

    @Override
    public void showSearchError() {
        // Short toast with the errorHappened string.
        Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayGraph(GetHistoryResult getHistoryResult, ArrayList<HistoryItemCoord> coords, ArrayList<PrecalculatedGraphData> graphData) {
        // A missing sensor list becomes empty, so the spinner shows no rows and no graph is drawn.
        ArrayList<HistorySensor> sensors = getHistoryResult.sensors != null ? getHistoryResult.sensors : new ArrayList<>();
        // ArrayAdapter shows each sensor through toString, which returns its name.
        dataSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, sensors));
        // A Spinner reports its initial selection after layout, so with at least one sensor the
        // first is normally graphed without a tap.
        dataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every matching entry replaces the chart data, so with duplicates the last wins
                // and with none the chart keeps its old line. Example: sensors speed (id "1") and
                // fuel (id "2"); position 1 graphs the entry whose sensor_id equals "2".
                for (PrecalculatedGraphData data : graphData) {
                    if (data.sensor_id.equals(sensors.get(position).id)) {
                        // The sensor name becomes the line's label.
                        LineDataSet set = new LineDataSet(data.yVals, sensors.get(position).name);
                        // Fixed opaque ARGB line colour; value labels are off, so values show only
                        // through the marker when a point is highlighted.
                        set.setColor(0xFF1E88E5);
                        set.setDrawValues(false);
                        // xVals supply the x-axis labels, and the single set is wrapped in a list
                        // because LineData takes a list of sets.
                        chart.setData(new LineData(data.xVals, new ArrayList<>(Collections.singletonList(set))));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
