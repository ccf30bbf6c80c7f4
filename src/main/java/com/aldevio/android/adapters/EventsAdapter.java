/*
 * Shows events in a list with a type icon, and filters them with ItemFilter. The first array given
 * to setArray is kept as original. Filtering always searches original and publishes its matches
 * through setArray, so the visible array changes while original does not. Row taps go to the
 * EventsFragment when one was given, otherwise to an EventsActivity context as a Gson JSON string,
 * and are only logged when neither applies.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.android.EventsActivity;
import com.aldevio.android.R;
import com.google.gson.Gson;
import com.aldevio.android.fragments.EventsFragment;
import com.aldevio.android.models.Event;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class EventsAdapter extends AwesomeAdapter<Event> {

    private static final String TAG = EventsAdapter.class.getSimpleName();
    ItemFilter mFilter = new ItemFilter();
    /**
     * Set only by the first setArray call and never replaced afterwards. If filtering starts
     * before any array is set, original is null and throws.
     */
    ArrayList<Event> original;
    private EventsFragment mEventsFragment;

    public EventsAdapter(Context context) {
        super(context);
    }

    public EventsAdapter(Context context, EventsFragment eventsFragment) {
        super(context);
        mEventsFragment = eventsFragment;
    }

    @Override
    public void setArray(ArrayList<Event> array) {
        super.setArray(array);
        if (original == null) {
            // Keeps the same list object, not a copy.
            original = array;
        }
    }

    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A convertView handed in for reuse is reused, and one is inflated only when none is
        // given. Child views are still looked up on every call, since no holder is kept.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.list_item_events, parent, false);
        }

        Event item = getItem(position);

        if (item != null) {
            RelativeLayout rlContainer = convertView.findViewById(R.id.relativeLayout_container);
            // A fresh listener on each call captures this position. The item is read again with
            // getItem when the tap happens.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @DebugLog
                public void onClick(View v) {
                    if (mEventsFragment != null) {
                        // The fragment takes precedence over the activity; with neither, the tap
                        // is only logged.
                        mEventsFragment.onEventClick(getItem(position));
                    } else if (getContext() instanceof EventsActivity) {
                        ((EventsActivity) getContext()).onEventSelected(new Gson().toJson(getItem(position)));
                    } else {
                        Log.d(TAG, "onClick: mEventsFragment == null");
                    }
                }
            });

            TextView device_name = convertView.findViewById(R.id.device_name);
            device_name.setText(item.device_name);

            TextView date = convertView.findViewById(R.id.date);
            // Drops the last three characters, e.g. "12:30:45" becomes "12:30".
            date.setText(item.time.substring(0, item.time.length() - 3));

            TextView message = convertView.findViewById(R.id.message);
            message.setText(item.name);

            TextView details = convertView.findViewById(R.id.details);
            details.setText(item.detail);

            ImageView image = convertView.findViewById(R.id.event_icon);

            // Known types get their icon; any other type gets none, so a recycled row keeps no
            // earlier icon. A null type throws.
            if (item.type.equalsIgnoreCase("zone_out")) {
                image.setImageResource(R.drawable.event_zone_out_arrow);
            } else if (item.type.equalsIgnoreCase("zone_in")) {
                image.setImageResource(R.drawable.event_zone_in_arrow);
            } else if (item.type.equalsIgnoreCase("custom")) {
                image.setImageResource(R.drawable.event_sos);
            } else if (item.type.equalsIgnoreCase("driver")) {
                image.setImageResource(R.drawable.event_change_driver);
            } else if (item.type.equalsIgnoreCase("overspeed")) {
                image.setImageResource(R.drawable.event_overspeed);
            } else {
                image.setImageDrawable(null);
            }

        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is delegated to Event.fitForFilter with the lowercased text. A null
            // constraint throws NullPointerException here.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Searching original rather than the current array lets a wider query bring back items
            // that a narrower one hid.
            final ArrayList<Event> list = original;

            int count = list.size();
            final ArrayList<Event> nlist = new ArrayList<>();

            Event event;

            for (int i = 0; i < count; i++) {
                event = list.get(i);
                if (event.fitForFilter(filterString)) {
                    nlist.add(event);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This setArray call leaves original as it is, because original is already set.
            setArray((ArrayList<Event>) results.values);
            notifyDataSetChanged();
        }

    }
}
