/*
 * Feeds a RecyclerView with Event rows. onCreateViewHolder inflates item_event, onBindViewHolder
 * passes the event at each position to ViewHolder.bind, and a row tap looks the event up again by
 * adapter position and passes it to the listener. The adapter holds the list it is given, not a
 * copy, so clear and addAll change the caller's list and then redraw every row.
 */
package com.aldevio.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.android.R;
import com.aldevio.android.fragments.AllEventsFragment;
import com.aldevio.android.models.Event;
import com.aldevio.android.utils.EventsUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class AllEventsAdapter extends RecyclerView.Adapter<AllEventsAdapter.ViewHolder> {

    private static final String TAG = AllEventsAdapter.class.getSimpleName();
    /**
     * The caller's own list. Changing it outside this adapter without a notify call leaves the
     * RecyclerView out of step with it.
     */
    private final ArrayList<Event> mList;
    /**
     * May be null. onClick then shows an error toast instead of forwarding the tap.
     */
    private final AllEventsFragment.IEventClickListener mListener;

    public AllEventsAdapter(ArrayList<Event> list, AllEventsFragment.IEventClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public AllEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllEventsAdapter.ViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @DebugLog
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @DebugLog
    public void addAll(ArrayList<Event> list) {
        // Appends after the current items without clearing, so passing the same events twice shows
        // each one twice.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvDeviceName, tvDate, tvMessage, tvDetails;
        ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.textView_device_name);
            tvDate = itemView.findViewById(R.id.textView_date);
            tvMessage = itemView.findViewById(R.id.textView_message);
            tvDetails = itemView.findViewById(R.id.textView_details);
            ivImage = itemView.findViewById(R.id.imageView_event_icon);

            // The holder handles its own clicks, so one listener per inflated view still finds the
            // right event after rebinding, because it reads the adapter position at click time.
            itemView.setOnClickListener(this);
        }

        @DebugLog
        void bind(Event item) {
            tvDeviceName.setText(item.device_name);
            // Drops the last three characters of the time, e.g. "12:30:45" becomes "12:30". A time
            // shorter than three characters throws StringIndexOutOfBoundsException.
            tvDate.setText(item.time.substring(0, item.time.length() - 3));
            tvMessage.setText(item.name);
            tvDetails.setText(item.detail);
            ivImage.setImageResource(EventsUtils.getEventImageResource(item.type));
        }

        @DebugLog
        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is being removed or before a data change is
            // laid out. The check skips the tap then, instead of calling mList.get(-1).
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                Log.d(TAG, "onClick: position=" + position);
                Event item = mList.get(position);
                if (mListener != null) {
                    mListener.onEventClick(item);
                } else {
                    Log.d(TAG, "onClick: mListener == null");
                    Toast.makeText(view.getContext(), R.string.errorHappened, Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(TAG, "onClick: position == RecyclerView.NO_POSITION");
            }
        }
    }
}
