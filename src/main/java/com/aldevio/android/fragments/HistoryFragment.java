/*
 * Shows a device's recorded history for a chosen time window as a sensor line chart and a list of
 * recorded points. onStart wires the interval buttons and immediately requests today. Each
 * interval choice, or a custom from/to search, fills the four from_/to_ date and time strings and
 * calls makeRequest, which enqueues one Retrofit call through API. On success it stores the
 * result, prepends speed and altitude sensors, flattens and sorts all points, and precalculates
 * one chart series per sensor. The expandable list built in setAdapter reads those shared fields
 * whenever its children are drawn.
 */
package com.aldevio.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.google.gson.Gson;
import com.aldevio.android.R;
import com.aldevio.android.ViewHistoryChartActivity;
import com.aldevio.android.adapters.AwesomeAdapter;
import com.aldevio.android.adapters.ItemHistoryAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.fragment_graph.CustomMarkerView;
import com.aldevio.android.history.fragment_statistics.ItemDialogFragment;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensor;
import com.aldevio.android.models.HistorySensorData;
import com.aldevio.android.models.PrecalculatedGraphData;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;
import com.squareup.picasso.Picasso;

import hugo.weaving.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemHistoryAdapter.ItemPositionClickListener so that taps on rows of the data log
 * RecyclerView come back to onItemClick with a position into historyItemCoords.
 */
public class HistoryFragment extends Fragment implements ItemHistoryAdapter.ItemPositionClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Read when the field is initialised, so MainApplication must already be set up before this
     * fragment is constructed; later supplies the selected device id and the speed and altitude
     * units.
     */
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    /**
     * The most recent history request. makeRequest keeps it so that a newer request can cancel one
     * still in flight.
     */
    private Call<GetHistoryResult> call;
    @BindView(R.id.statistics_expandable_list)
    ExpandableListView stats_list;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.nodata_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;

    /**
     * Last successful response, with speed and altitude prepended to its sensors list. The
     * adapters read device, item_class, images and sensors from it, so they expect a successful
     * load to have happened first.
     */
    GetHistoryResult getHistoryResult;
    /**
     * Request window sent to the API, as "yyyy-MM-dd" dates and "HH:mm" times. changeInterval or
     * the search button sets all four before every makeRequest call.
     */
    String to_date, to_time, from_date, from_time;
    AwesomeAdapter<HistoryItem> historyLogAdapter;
    ArrayList<HistoryItem> historyItems;
    /**
     * Every point of every history item, flattened and sorted by ascending timestamp. The data log
     * adapter and onItemClick both index into this same list, so positions line up.
     */
    ArrayList<HistoryItemCoord> historyItemCoords;
    /**
     * One entry per sensor in getHistoryResult.sensors, built once per response so that switching
     * sensors in the spinner only has to look up a ready series.
     */
    ArrayList<PrecalculatedGraphData> precalculatedGraphDatas;

    ///TIME INTERVAL
    @BindView(R.id.today_label)
    TextView todayLabel;
    @BindView(R.id.yesterday_label)
    TextView yesterdayLabel;
    @BindView(R.id.week_label)
    TextView weekLabel;
    @BindView(R.id.month_label)
    TextView monthLabel;
    @BindView(R.id.interval_label)
    TextView intervalLabel;
    @BindView(R.id.from_to_layout)
    FrameLayout fromToLayout;
    @BindView(R.id.fromDateTextView)
    TextView fromDateTextView;
    @BindView(R.id.toDateTextView)
    TextView toDateTextView;
    @BindView(R.id.startSearch)
    View startSearch;

    /**
     * Pattern shared by the from/to text views, their pickers and the search button. The text is
     * parsed back with this format, so anything written to those views must keep it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    @DebugLog
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment_layout, container, false);
        // Binds the @BindView fields to the inflated layout. Every later view access depends on
        // this having run.
        ButterKnife.bind(this, view);
        // The loader is shown from the start and stays up until a response or failure hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the adapters once the views are bound. The graph group is expanded at this point,
        // before any data has arrived.
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        setOnClickListeners();
        // Selecting TODAY also fires the first request, so each start reloads today's history and
        // resets any earlier interval selection.
        changeInterval(Intervals.TODAY);

    }

    @DebugLog
    private void setOnClickListeners() {
        // Listeners and the default from/to texts are set only when isVisible() returns true;
        // otherwise the call just logs and the labels stay without click handlers.
        if (isVisible()) {
            todayLabel.setOnClickListener((v) -> {
                changeInterval(Intervals.TODAY);
            });

            yesterdayLabel.setOnClickListener((v) -> {
                changeInterval(Intervals.YESTERDAY);
            });

            weekLabel.setOnClickListener((v) -> {
                changeInterval(Intervals.WEEK);
            });

            monthLabel.setOnClickListener((v) -> {
                changeInterval(Intervals.MONTH);
            });

            intervalLabel.setOnClickListener((v) -> {
                changeInterval(Intervals.INTERVAL);
            });

            // The default custom window is today from 00:00 to 23:45. The same Calendar is reused
            // for the end time, so both ends fall on the current day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            fromDateTextView.setText(dateFormat.format(calendar.getTime()));
            fromDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The picker opens on whatever the text view currently shows, parsed back
                        // with dateFormat. A parse failure only prints the stack trace and no
                        // picker is shown.
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(new SlideDateTimeListener() {
                                    @Override
                                    public void onDateTimeSet(Date date) {
                                        fromDateTextView.setText(dateFormat.format(date));
                                    }
                                })
                                .setInitialDate(dateFormat.parse(fromDateTextView.getText().toString()))
                                .setIs24HourTime(true)
                                .build()
                                .show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 45);
            calendar.set(Calendar.SECOND, 0);
            toDateTextView.setText(dateFormat.format(calendar.getTime()));
            // Same as the "from" picker: the chosen date is written back as text, and that text is
            // the only place the value is kept.
            toDateTextView.setOnClickListener((v) -> {

                try {
                    new SlideDateTimePicker.Builder(getChildFragmentManager())
                            .setListener(new SlideDateTimeListener() {
                                @Override
                                public void onDateTimeSet(Date date) {
                                    toDateTextView.setText(dateFormat.format(date));
                                }
                            })
                            .setInitialDate(dateFormat.parse(toDateTextView.getText().toString()))
                            .setIs24HourTime(true).build()
                            .show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            });

            // Turns the two texts into the request strings. For example, text ending in "18:30"
            // gives from_time "18:30", while its "yyyy-MM-dd" prefix becomes from_date.
            startSearch.setOnClickListener(v -> {

                Date fromDate = null;
                try {
                    fromDate = dateFormat.parse(fromDateTextView.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If parsing above failed, fromDate is still null when it is formatted here.
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(fromDate);
                from_time = new SimpleDateFormat("HH:mm").format(fromDate);
                Date toDate = null;
                try {
                    toDate = dateFormat.parse(toDateTextView.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(toDate);
                to_time = new SimpleDateFormat("HH:mm").format(toDate);
                // Unlike the preset intervals, a custom window is requested only when this button
                // is pressed, never when a date is picked.
                makeRequest();

            });
        } else {
            Log.d(TAG, "fragment not visible!");
        }
    }

    @DebugLog
    private void setAdapter() {
        // Row view for each HistoryItem: the device name from the last response, the raw time, the
        // hint text and an icon loaded with Picasso from the response's image list.
        historyLogAdapter = new AwesomeAdapter<HistoryItem>(getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.adapter_historylog,
                            null);
                }

                HistoryItem item = getItem(position);

                TextView device_name = convertView.findViewById(R.id.device_name);
                device_name.setText(getHistoryResult.device.name);

                TextView date = convertView.findViewById(R.id.date);
                String dateText = item.raw_time;
                // Only items whose hint is "Driving" or "Parked" get their show value appended in
                // brackets to the time text.
                if (item.getHint(getHistoryResult.item_class).equals("Driving")
                        || item.getHint(getHistoryResult.item_class).equals("Parked")) {
                    dateText += " (" + item.show + ")";

                }
                date.setText(dateText);

                TextView hint = convertView.findViewById(R.id.hint);
                hint.setText(item.getHint(getHistoryResult.item_class));

                ImageView icon = convertView.findViewById(R.id.icon);
                Picasso.with(getContext())
                        .load(item.getImageUrl(getHistoryResult.images))
                        .into(icon);

                return convertView;
            }
        };

        // Two fixed groups with one child each: group 0 is the sensor graph and group 1 is the
        // data log. The groups carry no backing objects, so getGroup and getChild return null.
        stats_list.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return 2;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return null;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_expandable_parent_history_fragment, null);
                }

                String titleText = "";
                int imageId = 0;
                // Group titles and icons are chosen only by position. Any other position would
                // leave an empty title and image resource 0.
                switch (groupPosition) {
                    case 0:
                        titleText = getString(R.string.statisticsGraph);
                        imageId = R.drawable.graph_icon;
                        break;
                    case 1:
                        titleText = getString(R.string.dataLog);
                        imageId = R.drawable.blue_sandwich_icon;
                        break;
                }

                TextView title = convertView.findViewById(R.id.title);
                title.setText(titleText);

                ImageView image = convertView.findViewById(R.id.icon);
                image.setImageResource(imageId);

                ImageView expand_indicator = convertView.findViewById(R.id.expand_indicator);
                // The arrow follows the expanded state that the ExpandableListView passes in.
                expand_indicator.setImageResource(isExpanded ? R.drawable.expandable_group_arrow_up : R.drawable.expandable_group_arrow_down);

                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Inflates a new view on every call rather than reusing convertView, so the
                // spinner, chart and listeners are rebuilt each time the child is shown.
                if (groupPosition == 0) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_historystats_graph, null);
                    Spinner dataSpinner = convertView.findViewById(R.id.dataSpinner);
                    // The spinner lists the same sensors list that was precalculated, with speed
                    // at index 0 and altitude at index 1, labelled by each HistorySensor's
                    // toString.
                    ArrayAdapter<HistorySensor> dataAdapter = new ArrayAdapter<HistorySensor>(getActivity(), R.layout.spinner_item, getHistoryResult.sensors);
                    dataSpinner.setAdapter(dataAdapter);
                    final CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.custom_marker_view_layout);
                    LineChart chart = convertView.findViewById(R.id.chart);
                    dataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Redraws the shared chart instance with the precalculated series
                            // whose sensor_id matches the picked sensor.
                            HistorySensor selectedSensor = (HistorySensor) dataSpinner.getItemAtPosition(position);
                            updateChart(chart,selectedSensor);
                        }
                    });
                    if (getContext() != null) {
                        chart.setGridBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                    } else {
                        Log.d(TAG, "getChildView: getContext() == null");
                    }
                    chart.setDrawGridBackground(true);
                    chart.setDescription("");
                    chart.setTouchEnabled(true);
                    chart.setDragEnabled(true);
                    chart.setScaleEnabled(true);
                    chart.setPinchZoom(true);
                    chart.setMarkerView(mv);
                    // Draws the first sensor, which after a response is the speed sensor prepended
                    // in onResponse. This needs getHistoryResult and precalculatedGraphDatas to be
                    // already filled.
                    updateChart((LineChart) convertView.findViewById(R.id.chart), getHistoryResult.sensors.get(0));
                    convertView.findViewById(R.id.chart).setOnClickListener((v) -> ViewHistoryChartActivity.start(getContext(),
                            (HistorySensor) dataSpinner.getSelectedItem(), precalculatedGraphDatas));

                    convertView.findViewById(R.id.graph_zoom_in).setOnClickListener((v) -> {
                        chart.zoomIn();
                    });

                    convertView.findViewById(R.id.graph_zoom_out).setOnClickListener((v) -> {
                        chart.zoomOut();
                    });

                } else if (groupPosition == 1) {
                    // The data log child hosts a RecyclerView over historyItemCoords. The sensors
                    // are handed to the adapter as a Gson JSON string, not as objects.
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_historyitemcoord, parent, false);
                    RecyclerView recyclerView = convertView.findViewById(R.id.item_list);

                    if (getContext() != null) {
                        ItemHistoryAdapter itemArrayAdapter = new ItemHistoryAdapter(getContext(), historyItemCoords, new Gson().toJson(getHistoryResult.sensors));
                        // Row taps are routed to onItemClick, so the adapter's positions must
                        // index historyItemCoords directly.
                        itemArrayAdapter.setItemClickListener(HistoryFragment.this::onItemClick);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(itemArrayAdapter);
                    } else {
                        Log.e(TAG, "getView: item == null");
                    }
                }

                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
            }
        });

        // Opens the graph group at start, so its child view is requested as soon as the list lays
        // it out.
        stats_list.expandGroup(0);
    }

    @DebugLog
    private void makeRequest() {
        // Requests are sent only while the fragment is visible. Otherwise nothing happens and the
        // loader keeps its current state.
        if (isVisible()) {
            loadingLayout.setVisibility(View.VISIBLE);
            // A previous call that was already enqueued is cancelled. Its onFailure then sees
            // isCanceled() and shows no network toast, so only the newest window updates the
            // screen.
            if (call != null && call.isExecuted()) {
                call.cancel();
            }

            // The API key comes from DataSaver under "api_key", the device from the preferences
            // and the window from the four from_/to_ fields; the last argument is passed as false.
            call = API.get(getActivity())
                    .getHistory((String) DataSaver.getInstance(getActivity()).load("api_key"),
                            LanguageHelper.getLanguage(getActivity()),
                            prefs.getSelectedDeviceID(),
                            from_date,
                            from_time,
                            to_date,
                            to_time, false);
            call.enqueue(new Callback<GetHistoryResult>() {
                @Override
                public void onResponse(Call<GetHistoryResult> call, Response<GetHistoryResult> response) {
                    Log.d(TAG, "onResponse: ");
                    // Responses that arrive after the fragment is hidden are only logged, so no
                    // view or field is touched.
                    if (isVisible()) {
                        if (response.isSuccessful()) {
                            GetHistoryResult result = response.body();
                            if (result != null) {
                                // An empty items list shows the no-data layout instead. The
                                // previous result, coords and graph data are then left unchanged.
                                if (result.items.size() != 0) {
                                    loadingLayout.setVisibility(View.INVISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    historyItems = result.items;
                                    getHistoryResult = result;
                                    historyLogAdapter.setArray(getHistoryResult.items);
                                    if (getHistoryResult.sensors == null) {
                                        getHistoryResult.sensors = new ArrayList<>();
                                    }
                                    // Speed and altitude are inserted ahead of any server sensors,
                                    // each with a leading space before its unit so that axis
                                    // labels read like "42 km/h". Their ids must match the ids
                                    // used in each point's sensors_data.
                                    getHistoryResult.sensors.add(0, new HistorySensor("speed", getResources().getString(R.string.speed), " " + prefs.getUnitOfSpeed()));
                                    getHistoryResult.sensors.add(1, new HistorySensor("altitude", getResources().getString(R.string.altitude), " " + prefs.getUnitOfAltitude()));
                                    // Flattens every HistoryItem's points into one list, dropping
                                    // the grouping by item.
                                    historyItemCoords = new ArrayList<>();
                                    for (HistoryItem item : getHistoryResult.items) {
                                        historyItemCoords.addAll(item.items);
                                    }
                                    Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
                                        @Override
                                        public int compare(HistoryItemCoord lhs, HistoryItemCoord rhs) {

                                            /* For Ascending order*/
                                            long t1 = rhs.getTimestamp();
                                            long t2 = lhs.getTimestamp();

                                            // Returns 1 when lhs is later, so earlier timestamps
                                            // come first; for example 300 and 100 end up as 100,
                                            // 300.
                                            return t2 > t1 ? 1 : (t1 > t2 ? -1 : 0);
                                        }
                                    });

                                    // Builds, for each sensor, parallel lists of values and
                                    // timestamps taken from the sorted points, so every series is
                                    // already in time order.
                                    precalculatedGraphDatas = new ArrayList<>();
                                    for (HistorySensor sensor : getHistoryResult.sensors) {
                                        ArrayList<Float> sensorDataValues = new ArrayList<Float>();
                                        ArrayList<Long> sensorDataTimestamps = new ArrayList<Long>();
                                        for (HistoryItemCoord item : historyItemCoords) {
                                            // Points without sensors_data add nothing to any
                                            // series, so a sensor's series can be shorter than
                                            // historyItemCoords or empty.
                                            if (item.sensors_data != null) {
                                                for (HistorySensorData data : item.sensors_data) {
                                                    if (data.id.equals(sensor.id)) {
                                                        // Values are parsed with Float.valueOf, so a
                                                        // non-numeric value throws out of onResponse.
                                                        sensorDataValues.add(Float.valueOf(data.value));
                                                        long timestamp = item.getTimestamp();
                                                        sensorDataTimestamps.add(timestamp);
                                                    }
                                                }
                                            }
                                        }

                                        PrecalculatedGraphData graphData = new PrecalculatedGraphData();
                                        graphData.sensor_id = sensor.id;
                                        graphData.sensorDataValues = sensorDataValues;
                                        graphData.sensorDataTimestamps = sensorDataTimestamps;

                                        ArrayList<String> xVals = new ArrayList<>();
                                        for (int i = 0; i < sensorDataTimestamps.size(); i++) {
                                            // X labels are timestamps formatted "MM-dd HH:mm:ss",
                                            // one per value, so label i matches entry i.
                                            xVals.add(new SimpleDateFormat("MM-dd HH:mm:ss").format(sensorDataTimestamps.get(i)));
                                        }
                                        graphData.xVals = xVals;

                                        ArrayList<Entry> yVals = new ArrayList<>();
                                        for (int i = 0; i < sensorDataValues.size(); i++) {
                                            // Each Entry stores the value together with its index,
                                            // which is the x position that ties it to xVals at the
                                            // same index.
                                            yVals.add(new Entry(sensorDataValues.get(i), i));
                                        }
                                        graphData.yVals = yVals;

                                        precalculatedGraphDatas.add(graphData);
                                    }

                                    loadingLayout.setVisibility(View.GONE);
                                    // The expandable list's chart and data log redraw with the
                                    // new range's data.
                                    historyLogAdapter.notifyDataSetChanged();
                                    ((BaseExpandableListAdapter) stats_list.getExpandableListAdapter()).notifyDataSetChanged();
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    // Brings the no-data layout to the front so that it covers the
                                    // content area.
                                    noDataLayout.bringToFront();
                                }
                            } else {
                                Log.d(TAG, "onResponse: result=null");
                                loadingLayout.setVisibility(View.GONE);
                                Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            loadingLayout.setVisibility(View.GONE);
                            // A 403 status gets a permission message, and any other unsuccessful
                            // status gets the generic error toast.
                            if (response.code() == 403) {
                                Toast.makeText(getActivity(), R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.errorHappened, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }

                @Override
                public void onFailure(Call<GetHistoryResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: error=" + t.getLocalizedMessage());
                    if (isVisible()) {
                        // A cancelled call means a newer request replaced it, so no error is shown
                        // and the loader is left for the newer call to hide.
                        if (!call.isCanceled()) {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }
            });
        }
    }

    @DebugLog
    private void updateChart(LineChart chart, HistorySensor selectedSensor) {
        PrecalculatedGraphData precalculatedGraphData = null;
        // There is no break, so if several entries share an id the last one wins. A sensor with no
        // precalculated entry leaves the chart as it was.
        for (PrecalculatedGraphData item : precalculatedGraphDatas) {
            if (item.sensor_id.equals(selectedSensor.id)) {
                precalculatedGraphData = item;
            }
        }

        if (precalculatedGraphData != null) {


            // Clears old data before styling, so the series of a previously selected sensor is not
            // mixed with the new one.
            chart.clear();
            chart.setHighlightPerTapEnabled(false);
            chart.getLegend().setEnabled(false);


            chart.setDrawGridBackground(false);
            chart.setGridBackgroundColor(0xFFF5F5F5);



            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setStartAtZero(false);

            leftAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    // Axis labels are rounded to whole numbers and followed by the sensor's sufix;
                    // for example 41.6 with " km/h" shows "42 km/h".
                    return String.valueOf(Math.round(value)) + selectedSensor.sufix;
                }
            });

            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setTextColor(0xFFB2B2B2);
            chart.getXAxis().setTextColor(0xFFB2B2B2);
            chart.getXAxis().setGridColor(0xFFEAEAEA);
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisLeft().setGridColor(0xFFEAEAEA);
            chart.getAxisLeft().setLabelCount(4, true);
            // With setLabelCount(4, true), the left axis is drawn with exactly four evenly spaced
            // labels and a minimum set to 0.
            chart.getAxisLeft().setAxisMinValue(0);

            LineDataSet set1;
            // A single grey filled line with no circles or value labels. The sensor name is the
            // dataset label, but the legend is turned off above.
            set1 = new LineDataSet(precalculatedGraphData.yVals, selectedSensor.name);
            set1.setColor(0xFF9E9E9E);
            set1.setDrawCircles(false);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            set1.setFillAlpha(100);
            set1.setFillColor(0xFFDDDDDD);
            set1.setDrawFilled(true);

            // The chart gets exactly one dataset, paired with the precalculated xVals for the x
            // axis.
            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(precalculatedGraphData.xVals, dataSets);

            // set data
            chart.setData(data);

        }
    }

    @DebugLog
    private void changeInterval(Intervals interval) {
        // Resets every label first, so only the label of the chosen interval ends up highlighted.
        disableAllIntervalButtons(interval);
        switch (interval) {
            case TODAY:
                todayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                todayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                // TODAY requests the current date from 00:00 to 23:59, with both dates taken from
                // the device clock.
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;

            case YESTERDAY:
                yesterdayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                // YESTERDAY uses one day back for both ends, so the window is that whole day.
                Calendar toDateYesterday = Calendar.getInstance();
                toDateYesterday.add(Calendar.DATE, -1);
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(toDateYesterday.getTime());

                Calendar fromDateYesterday = Calendar.getInstance();
                fromDateYesterday.add(Calendar.DATE, -1);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(fromDateYesterday.getTime());

                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;

            case WEEK:
                weekLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                weekLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());

                Calendar fromDateWeek = Calendar.getInstance();
                // WEEK goes back seven days to today; for example, seven days before the 10th is
                // the 3rd, giving eight calendar days counting both ends.
                fromDateWeek.add(Calendar.DATE, -7);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(fromDateWeek.getTime());

                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;

            case MONTH:
                monthLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                monthLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());

                Calendar fromDateMonth = Calendar.getInstance();
                // MONTH is a fixed 30 days back, not a calendar month, so its length is the same
                // whatever the current month.
                fromDateMonth.add(Calendar.DATE, -30);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(fromDateMonth.getTime());

                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;

            // INTERVAL sends no request. It only shows or hides the from/to panel, and the request
            // waits for the search button.
            default:
                intervalLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                intervalLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                if (fromToLayout.getVisibility() == View.VISIBLE) {
                    fromToLayout.setVisibility(View.GONE);
                } else {
                    fromToLayout.setVisibility(View.VISIBLE);
                }

        }

    }

    @DebugLog
    private void disableAllIntervalButtons(Intervals interval) {
        todayLabel.setBackgroundColor(Color.TRANSPARENT);
        todayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

        yesterdayLabel.setBackgroundColor(Color.TRANSPARENT);
        yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

        weekLabel.setBackgroundColor(Color.TRANSPARENT);
        weekLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

        monthLabel.setBackgroundColor(Color.TRANSPARENT);
        monthLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

        intervalLabel.setBackgroundColor(Color.TRANSPARENT);
        intervalLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

        if (interval != Intervals.INTERVAL) {
            fromToLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the data log adapter, which was built over this same sorted
        // list.
        HistoryItemCoord historyItemCoord = historyItemCoords.get(position);
        Bundle bundle = new Bundle();
        // The dialog gets the tapped point as a Serializable under "data", so HistoryItemCoord
        // must stay serializable.
        bundle.putSerializable("data", historyItemCoord);
        ItemDialogFragment itemDialogFragment = new ItemDialogFragment();
        itemDialogFragment.setArguments(bundle);
        itemDialogFragment.show(getFragmentManager(), "item");
    }

    /**
     * Preset windows plus INTERVAL, the custom from/to mode. changeInterval treats INTERVAL as its
     * default branch.
     */
    enum Intervals {
        TODAY, YESTERDAY, WEEK, MONTH, INTERVAL
    }
}
