/*
 * Lists recorded points of a history item, one row per HistoryItemCoord showing its time, altitude
 * and speed. Each row's tap reports that row's adapter index to the ItemPositionClickListener set
 * through setItemClickListener, so the caller resolves the index against its own copy of the list.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.android.R;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public class ItemHistoryAdapter extends RecyclerView.Adapter<ItemHistoryAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<HistoryItemCoord> itemList;
    /**
     * Kept from the constructor but not read by any method shown here.
     */
    private String historyResultSensor;
    private ItemPositionClickListener clickListener;

    public ItemHistoryAdapter(Context context, ArrayList<HistoryItemCoord> itemList, String historyResultSensor) {
        this.mContext = context;
        this.itemList = itemList;
        this.historyResultSensor = historyResultSensor;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return itemList == null ? 0 : itemList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item, parent, false);
        // Each row inflates history_item; the ViewHolder caches its three text views.
        return new ItemHistoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final HistoryItemCoord historyItemCoord = itemList.get(position);

        // Concatenating with a string makes setText take the text overload, so a numeric field is
        // shown as its value and is never taken as a resource id.
        holder.date.setText("" + historyItemCoord.raw_time);
        holder.altitude.setText("" + historyItemCoord.altitude);
        holder.speed.setText("" + historyItemCoord.speed);

        // The position captured here is the one at bind time, and it is passed to the listener as
        // is.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException when no listener was set through
                // setItemClickListener.
                clickListener.onItemClick(position);

            }
        });


    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView altitude;
        public TextView speed;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.text_time);
            altitude = itemView.findViewById(R.id.text_altitude);
            speed = itemView.findViewById(R.id.text_speed);
        }
    }

    public void setItemClickListener(ItemPositionClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }

    /**
     * Callers get only the index and look the point up in their own list.
     */
    public interface ItemPositionClickListener{
        void onItemClick(int position);
    }
}
