/*
 * Lists the user's events filtered to a chosen time range. onCreate fetches all events once into
 * events and then filters them locally to today. The range labels and the custom from/to search
 * only recompute from and to and call show(), which parses each event's time and keeps those
 * inside the range. clearAllEvents asks the server to delete everything and, on success, empties
 * the local list. A tapped event is returned to the caller through onEventSelected.
 */
package com.aldevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.EventsAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetEventsResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.Event;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's events by range; a tapped event goes back to the map (MapActivity.EXTRA_EVENT).
 */
public class EventsActivity extends BaseActivity {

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
    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.clearAllEvents)
    View clearAllEvents;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.loading_layout)
    View loading_layout;
    @BindView(R.id.nodata_layout)
    View nodata_layout;
    @BindView(R.id.interval_layout)
    LinearLayout linearLayoutInterval;

    /**
     * timeFormat parses the event timestamps, which include seconds. shownFormat is used for the
     * minute-precision text of the from/to pickers.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private final SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    /**
     * The full list from the server. Range changes only filter it and never fetch again.
     */
    private ArrayList<Event> events = new ArrayList<>();
    private EventsAdapter adapter;
    /**
     * Inclusive bounds of the current range, set by showDays or by the custom search before show()
     * runs.
     */
    private Date from, to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        ButterKnife.bind(this);
        adapter = new EventsAdapter(this);
        list.setAdapter(adapter);

        back.setOnClickListener(v -> finish());
        todayLabel.setOnClickListener(v -> showDays(todayLabel, 0, 0));
        // Yesterday is the whole of the previous day. Week and month run from the start of the day
        // 7 or 30 days back to the end of today, so week covers 8 calendar days and month covers
        // 31.
        yesterdayLabel.setOnClickListener(v -> showDays(yesterdayLabel, -1, -1));
        weekLabel.setOnClickListener(v -> showDays(weekLabel, -7, 0));
        monthLabel.setOnClickListener(v -> showDays(monthLabel, -30, 0));
        // Picking the custom interval only reveals the from/to fields. The list changes when
        // startSearch is pressed.
        intervalLabel.setOnClickListener(v -> {
            select(intervalLabel);
            fromToLayout.setVisibility(View.VISIBLE);
        });
        TextView fromText = findViewById(R.id.fromDateTextView), toText = findViewById(R.id.toDateTextView);
        fromText.setOnClickListener(v -> pick(fromText));
        toText.setOnClickListener(v -> pick(toText));
        findViewById(R.id.startSearch).setOnClickListener(v -> {
            try {
                // Both texts must parse in the "yyyy-MM-dd HH:mm" form. An empty field fails here,
                // and the previous range stays in effect.
                from = shownFormat.parse(fromText.getText().toString());
                to = shownFormat.parse(toText.getText().toString());
                show();
            } catch (ParseException e) {
                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            }
        });
        clearAllEvents.setOnClickListener(v -> API.get(this).clearAllEvents(apiKey(), LanguageHelper.getLanguage(this)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Empties the local copy so show() displays the no-data panel without fetching
                    // again.
                    events = new ArrayList<>();
                    show();
                } else {
                    // Unlike the other calls, a 403 here gets the generic error, not the
                    // permission message.
                    Toast.makeText(EventsActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(EventsActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        }));

        // This single fetch supplies every event that the ranges later filter.
        API.get(this).getEvents(apiKey(), LanguageHelper.getLanguage(this), 0).enqueue(new Callback<GetEventsResult>() {
            @Override
            public void onResponse(Call<GetEventsResult> call, Response<GetEventsResult> response) {
                loading_layout.setVisibility(View.GONE);
                // Each level down to items.data must be present. Otherwise events keeps its empty
                // list and the range labels show no data.
                if (response.isSuccessful() && response.body() != null && response.body().items != null && response.body().items.data != null) {
                    events = response.body().items.data;
                    // Starts on today's range once the events have arrived.
                    showDays(todayLabel, 0, 0);
                } else {
                    Toast.makeText(EventsActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetEventsResult> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(EventsActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String apiKey() {
        return (String) DataSaver.getInstance(this).load("api_key");
    }

    /**
     * Shows the events from the start of the day fromDays away to the end of the day toDays away.
     */
    private void showDays(TextView label, int fromDays, int toDays) {
        select(label);
        fromToLayout.setVisibility(View.GONE);
        // Two fresh calendars anchor both bounds to the current moment. For fromDays = -7, from
        // becomes 00:00:00 seven days ago; for toDays = 0, to becomes today at 23:59:59.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromDays);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        from = c.getTime();
        c = Calendar.getInstance();
        c.add(Calendar.DATE, toDays);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        to = c.getTime();
        show();
    }

    private void select(TextView label) {
        // Exactly one label is highlighted: the chosen one gets a dark background with white text,
        // and the others get the reverse.
        for (TextView l : new TextView[]{todayLabel, yesterdayLabel, weekLabel, monthLabel, intervalLabel}) {
            l.setBackgroundColor(ContextCompat.getColor(this, l == label ? R.color.blueDark : R.color.white1));
            l.setTextColor(ContextCompat.getColor(this, l == label ? R.color.white1 : R.color.black));
        }
    }

    private void show() {
        ArrayList<Event> shown = new ArrayList<>();
        for (Event event : events) {
            try {
                Date time = timeFormat.parse(event.time);
                // Both bounds are inclusive: an event exactly at from or at to is shown.
                if (!time.before(from) && !time.after(to)) {
                    shown.add(event);
                }
            } catch (ParseException | NullPointerException e) {
                // An event without a readable time is in no range.
            }
        }
        adapter.setArray(shown);
        // Either the list or the no-data panel is visible, never both.
        content_layout.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        nodata_layout.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(TextView field) {
        new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // Writes the picked moment in the same format the search button parses.
                field.setText(shownFormat.format(date));
            }
        }).setInitialDate(new Date()).setIs24HourTime(true).build().show();
    }

    /**
     * Closes the screen with the tapped event, which the map then shows.
     */
    public void onEventSelected(String eventJson) {
        setResult(RESULT_OK, new Intent().putExtra(MapActivity.EXTRA_EVENT, eventJson));
        finish();
    }
}
