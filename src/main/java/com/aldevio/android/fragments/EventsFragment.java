/*
 * Shows the events of one device, picked by markerId from the "eventId" argument, and filters them
 * to today, yesterday, the last week or the last month. makeCall fetches all events, keeps those
 * whose device_id equals markerId and stores them as originalEventsArray, then applies the TODAY
 * filter. Each interval change rebuilds sortedEvents from a copy of that list, and
 * filterEventsByDate removes events outside the range before pushing the rest to the adapter.
 * Event clicks arrive through onEventClick, are turned into JSON with Gson and are passed to the
 * hosting EventsActivity, which must be the host.
 */
package com.aldevio.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.aldevio.android.EventsActivity;
import com.aldevio.android.R;
import com.aldevio.android.adapters.EventsAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetEventsResult;
import com.aldevio.android.models.Event;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

import hugo.weaving.DebugLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsFragment extends Fragment implements AllEventsFragment.IEventClickListener {

    private static final String TAG = EventsFragment.class.getSimpleName();
    @BindView(R.id.events_text) TextView titleText;
    @BindView(R.id.list) ListView list;
    @BindView(R.id.loading_layout) RelativeLayout loading_layout;
    @BindView(R.id.content_layout) RelativeLayout content_layout;
    @BindView(R.id.interval_label) TextView intervalLabel;
    @BindView(R.id.from_to_layout) FrameLayout fromToLayout;
    @BindView(R.id.today_label) TextView todayLabel;
    @BindView(R.id.yesterday_label) TextView yesterdayLabel;
    @BindView(R.id.week_label) TextView weekLabel;
    @BindView(R.id.month_label) TextView monthLabel;
    @BindView(R.id.nodata_layout) RelativeLayout nodata_layout;
    @BindView(R.id.startSearch)  View startSearch;
    @BindView(R.id.fromDateTextView)  TextView fromDateTextView;
    @BindView(R.id.toDateTextView)  TextView toDateTextView;

    /**
     * Receives this fragment as its IEventClickListener.
     */
    EventsAdapter adapter;
    /**
     * Holds the full, unfiltered response list after a successful call.
     */
    ArrayList<Event> eventsArray;
    /**
     * The device's matching events; changeInterval restores sortedEvents from a copy of this list,
     * so it stays complete.
     */
    ArrayList<Event> originalEventsArray;
    MyPreferenceManager prefs;
    /**
     * Stays 0 when no arguments are passed, and getInt also returns 0 when the key is absent.
     */
    private int markerId;
    /**
     * Working list that filterEventsByDate trims in place; changeInterval replaces it before every
     * filter.
     */
    ArrayList<Event> sortedEvents = new ArrayList<>();

    @DebugLog
    @Override
    public void onEventClick(Event event) {
        // The event goes on as a Gson JSON string, so the receiver must parse it back.
        onEventSelected(new Gson().toJson(event));
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.events_fragment_layout, container, false);
        ButterKnife.bind(this, view);

        // The adapter is handed this fragment, which implements IEventClickListener.
        adapter = new EventsAdapter(getContext(), this);
        list.setAdapter(adapter);
        // prefs must be set here because makeCall, run later in onViewCreated, reads the API key
        // from it.
        prefs = MainApplication.get().getPrefManager();
        titleText.setText(getString(R.string.device_events));
        // The custom interval label is hidden, so only the four fixed ranges can be chosen.
        intervalLabel.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            Log.e("onViewCreated", "markerId is null");
        } else {
            // markerId must be read before makeCall, because the response is filtered by it.
            markerId = this.getArguments().getInt("eventId");
            Log.i("onViewCreated", "Marker id:  " + markerId);
        }
        makeCall();
        // Listeners are set after makeCall, and only if the fragment is visible.
        setOnClickListeners();
    }

    @DebugLog
    private void makeCall()
    {
        // When not visible, no request is made and the loading layout stays as it is.
        if (isVisible()) {
            loading_layout.setVisibility(View.VISIBLE);
            Call<GetEventsResult> call;
            call = API.get(getContext()).getEvents(prefs.getAPIKey(),
                    LanguageHelper.getLanguage(getActivity()),
                    0);
            call.enqueue(new Callback<GetEventsResult>() {
                @Override
                public void onResponse(Call<GetEventsResult> call, Response<GetEventsResult> response) {
                    Log.d(TAG, "onResponse: ");
                    if (response.isSuccessful()) {
                        GetEventsResult result = response.body();
                        if (result != null && result.items != null && result.items.data != null) {
                            eventsArray = result.items.data;
                            Event thisEvent;
                            // Keeps every event whose device_id equals markerId, in response
                            // order; for example, with markerId 7, only events with device_id 7
                            // are added.
                            for (int i = 0; i < eventsArray.size(); i++) {
                                thisEvent = eventsArray.get(i);
                                if (thisEvent.device_id == markerId) {
                                    sortedEvents.add(thisEvent);
                                }
                            }
                            // This alias is the list that later copies are taken from.
                            originalEventsArray = sortedEvents;
                            // With no matching events the adapter is left as it is here; the TODAY
                            // filter below sets it anyway.
                            if (!sortedEvents.isEmpty())
                                adapter.setArray(sortedEvents);
                            loading_layout.setVisibility(View.GONE);

                            // The choice between content and no-data layout uses the number of
                            // this device's events.
                            if (!sortedEvents.isEmpty()) {
                                content_layout.setVisibility(View.VISIBLE);
                            } else {
                                nodata_layout.setVisibility(View.VISIBLE);
                            }

                            // Every successful response opens on the TODAY range, which also
                            // highlights the today label.
                            changeInterval(Intervals.TODAY);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            if (isAdded())
                                Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        if (isAdded())
                            Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetEventsResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    if (isAdded())
                        Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.d(TAG, "makeCall: fragment not visible!");
        }
    }

    @DebugLog
    private void setOnClickListeners() {
        if (isVisible()) {
            todayLabel.setOnClickListener(v -> changeInterval(Intervals.TODAY));
            yesterdayLabel.setOnClickListener(v -> changeInterval(Intervals.YESTERDAY));
            weekLabel.setOnClickListener(v -> changeInterval(Intervals.WEEK));
            monthLabel.setOnClickListener(v -> changeInterval(Intervals.MONTH));
            intervalLabel.setOnClickListener(v -> changeInterval(Intervals.INTERVAL));
        } else {
            Log.d(TAG, "fragment not visible!");
        }
    }

    /**
     * Removes from sortedEvents every event whose time lies before fromDate or after toDate; both
     * bounds are inclusive, since Date.compareTo returns exactly -1, 0 or 1.
     */
    @DebugLog
    private void filterEventsByDate(Date fromDate, Date toDate) {
        if (isVisible()) {
            Event thisEvent;
            String eventTime;
            // An iterator is used so events can be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<Event> iterator = sortedEvents.iterator();
            while (iterator.hasNext()) {
                thisEvent = iterator.next();
                eventTime = thisEvent.time;
                //parsing event time
                Date result = null;
                // Event times are expected as text matching this pattern, parsed with English
                // locale rules.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
                try {
                    result = df.parse(eventTime);
                    Log.d("test", result.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // drop events outside [fromDate, toDate]
                if (result.compareTo(fromDate) == -1 || result.compareTo(toDate) == 1)
                    iterator.remove();
            }
            // The adapter receives the trimmed list and is told to redraw.
            adapter.setArray(sortedEvents);
            adapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "fragment not visible!");
        }

    }

    @DebugLog
    private void changeInterval(Intervals interval) {
        if (isVisible()) {
            // All labels are reset first so only the chosen one is highlighted afterwards.
            disableAllIntervalButtons();
            Calendar fromDate = Calendar.getInstance();
            Calendar toDate = Calendar.getInstance();

            // The copy keeps originalEventsArray whole, so moving from TODAY to MONTH can bring
            // back events that the TODAY filter removed.
            if (originalEventsArray != null)
                sortedEvents = new ArrayList<>(originalEventsArray);

            switch (interval) {
                case TODAY: {
                    todayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                    todayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                    // For day D this gives D 00:00:00 through D 23:59:59.
                    fromDate.set(Calendar.HOUR_OF_DAY, 0);
                    fromDate.set(Calendar.MINUTE, 0);
                    fromDate.set(Calendar.SECOND, 0);
                    toDate.set(Calendar.HOUR_OF_DAY, 23);
                    toDate.set(Calendar.MINUTE, 59);
                    toDate.set(Calendar.SECOND, 59);
                    break;
                }

                case YESTERDAY: {
                    yesterdayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                    yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));

                    // Both bounds move back one day, giving D-1 00:00:00 through D-1 23:59:59.
                    fromDate.add(Calendar.DATE, -1);
                    fromDate.set(Calendar.HOUR_OF_DAY, 0);
                    fromDate.set(Calendar.MINUTE, 0);
                    fromDate.set(Calendar.SECOND, 0);
                    toDate.add(Calendar.DATE, -1);
                    toDate.set(Calendar.HOUR_OF_DAY, 23);
                    toDate.set(Calendar.MINUTE, 59);
                    toDate.set(Calendar.SECOND, 59);
                    break;
                }
                case WEEK: {
                    weekLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));

                    weekLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    // The range runs from D-7 00:00:00 through D 23:59:59, eight calendar days
                    // including today.
                    fromDate.add(Calendar.DATE, -7);
                    fromDate.set(Calendar.HOUR_OF_DAY, 0);
                    fromDate.set(Calendar.MINUTE, 0);
                    fromDate.set(Calendar.SECOND, 0);

                    toDate.set(Calendar.HOUR_OF_DAY, 23);
                    toDate.set(Calendar.MINUTE, 59);
                    toDate.set(Calendar.SECOND, 59);
                    break;
                }
                case MONTH: {
                    monthLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                    monthLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    // The range runs from D-30 00:00:00 through D 23:59:59, thirty-one calendar
                    // days including today.
                    fromDate.add(Calendar.DATE, -30);
                    fromDate.set(Calendar.HOUR_OF_DAY, 0);
                    fromDate.set(Calendar.MINUTE, 0);
                    fromDate.set(Calendar.SECOND, 0);

                    toDate.set(Calendar.HOUR_OF_DAY, 23);
                    toDate.set(Calendar.MINUTE, 59);
                    toDate.set(Calendar.SECOND, 59);

                    break;
                }
                default:
                    break;
            }
            // sortedEvents is filtered only when it is not null.
            if (sortedEvents != null)
                filterEventsByDate(fromDate.getTime(), toDate.getTime());
        } else {
            Log.d(TAG, "fragment not visible!");
        }
    }

    @DebugLog
    void onEventSelected(String eventString)
    {
        // Hosted by the map (the notifications tab), the event goes to the map's own handler.
        if (getActivity() instanceof AllEventsFragment.IEventClickListener) {
            ((AllEventsFragment.IEventClickListener) getActivity()).onEventClick(new Gson().fromJson(eventString, Event.class));
            return;
        }
        EventsActivity activity = (EventsActivity) getActivity();
        if (activity != null)
        {
            activity.onEventSelected(eventString);
        } else {
            Log.d(TAG, "onEventSelected: activity == null");
        }
    }

    @DebugLog
    private void disableAllIntervalButtons() {
        // getContext() is checked because ContextCompat.getColor needs a context to resolve the
        // colors.
        if (isVisible() && getContext() != null) {
            // A background color of 0 is fully transparent, removing the highlight.
            todayLabel.setBackgroundColor(0);
            todayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
            yesterdayLabel.setBackgroundColor(0);
            yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
            weekLabel.setBackgroundColor(0);
            weekLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
            monthLabel.setBackgroundColor(0);
            monthLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
            intervalLabel.setBackgroundColor(0);
            intervalLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
            // The custom from/to date row is hidden on every reset.
            fromToLayout.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "fragment not visible!");
        }
    }

    /**
     * The ranges changeInterval handles; INTERVAL has no case of its own and falls to default.
     */
    private enum Intervals {
        TODAY,
        YESTERDAY,
        WEEK,
        MONTH,
        INTERVAL
    }
}
