/*
 * Binds a list of history events for one device into rows of name, time, hint text and icon. The
 * shared GetHistoryResult supplies the device name, the item class that each HistoryItem turns
 * into a hint, and the images the icon URL is picked from. A tap hands the bound item to the
 * ItemClickListener set through setClickListener. A long press starts HistoryItemDetailsActivity
 * with the item and its hint.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import android.content.Intent;

import com.aldevio.android.HistoryItemDetailsActivity;
import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.fragment_route.ItemClickListener;
import com.aldevio.android.models.HistoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {

    private static final String TAG = "HistoryItemAdapter";

    /**
     * Declared here but not read or written by the methods shown in this class.
     */
    private LatLng mLatlng;
    private Context mContext;
    private ArrayList<HistoryItem> mHistoryList;
    /**
     * Shared by every row, so each row shows the same device name.
     */
    private GetHistoryResult mGetHistoryResult;
    private ItemClickListener clickListener;

    public HistoryItemAdapter(Context context, ArrayList<HistoryItem> historyList, GetHistoryResult getHistoryResult) {
        mContext = context;
        mHistoryList = historyList;
        mGetHistoryResult = getHistoryResult;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item_log, parent, false);


        return new HistoryItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int listPosition) {

        final HistoryItem historyItem = mHistoryList.get(listPosition);
        holder.name.setText(mGetHistoryResult.device.name);
        if (historyItem != null) {
            String textHint = historyItem.raw_time;
            // Only the "Driving" and "Parked" hints get the extra detail, so a row reads as
            // raw_time followed by " (" + show + ")"; other hints show raw_time alone.
            if (historyItem.getHint(mGetHistoryResult.item_class).equals("Driving")
                    || historyItem.getHint(mGetHistoryResult.item_class).equals("Parked")) {
                textHint += " (" + historyItem.show + ")";
            }
            holder.date.setText(textHint);
            holder.hint.setText("" + historyItem.getHint(mGetHistoryResult.item_class));
            Log.i(TAG, "" + historyItem.getHint(mGetHistoryResult.item_class));
            // Picasso fetches the icon in the background and sets it on the ImageView when it
            // arrives.
            Picasso.with(mContext).load(historyItem.getImageUrl(mGetHistoryResult.images)).into(holder.icon);
        } else {
            Log.e(TAG, "getView: item == null");
        }
    //ADD LISTENER
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the item bound at this position, not its index.
                clickListener.onClick(historyItem);
            }
        });
        // A long press opens the item's own details screen.
        holder.itemView.setOnLongClickListener(v -> {
            mContext.startActivity(new Intent(mContext, HistoryItemDetailsActivity.class)
                    .putExtra(HistoryItemDetailsActivity.EXTRA_ITEM, historyItem)
                    .putExtra(HistoryItemDetailsActivity.EXTRA_HINT, historyItem.getHint(mGetHistoryResult.item_class)));
            // Returning true consumes the long press, so the plain click listener does not fire as
            // well.
            return true;
        });
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView date;
        public TextView hint;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);
            hint = itemView.findViewById(R.id.text_hint);
            icon = itemView.findViewById(R.id.image_icon);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }
}
