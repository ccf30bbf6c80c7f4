/*
 * Feeds an ExcelPanel grid with three kinds of cells: top header titles, left header titles and
 * body Items whose background shows whether each is active. Each bind tags the cell's container
 * with a ScheduleItem that records its kind (1 top, 2 body, 3 left) and its position. Every
 * clickable cell shares this adapter as its click listener, and onClick reads that tag to call the
 * listener with the right coordinates. The grid's data comes from setAllData, which the hosting
 * fragment calls. After a toggle, the fragment calls notifyDataSetChanged so every cell is rebound
 * and repainted.
 */
package com.aldevio.android.tools.alert_data.schedules;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

import com.aldevio.android.R;
import com.aldevio.android.tools.alert_data.model.add_alert.Item;
import com.aldevio.android.tools.alert_data.schedules.model.ScheduleItem;

public class SchedulesAdapter extends BaseExcelPanelAdapter<String, String, Item> implements View.OnClickListener {

    private static final String TAG = SchedulesAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Receives the toggle callbacks from onClick. It may be null, in which case clicks are only
     * logged.
     */
    private SchedulesContract.AdapterView mListener;

    public SchedulesAdapter(Context context, SchedulesContract.AdapterView listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell, parent, false);
        return new SchedulesAdapter.CellViewHolder(layout);
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition) {
        // Returns the Item at this grid row and column from the data given to setAllData. A null
        // item leaves the recycled cell as it was.
        Item item = getMajorItem(verticalPosition, horizontalPosition);
        if (holder != null && holder instanceof CellViewHolder && item != null) {
            CellViewHolder viewHolder = (CellViewHolder) holder;
            // Holders are recycled, so the tag must be rebuilt on every bind. Otherwise a reused
            // view would report the coordinates of the cell it showed before.
            ScheduleItem scheduleItem = new ScheduleItem();
            scheduleItem.setType(2);
            scheduleItem.setRow(verticalPosition);
            scheduleItem.setColumn(horizontalPosition);
            viewHolder.rlItemContainer.setTag(scheduleItem);
            viewHolder.rlItemContainer.setOnClickListener(this);

            // The colour is chosen again on every bind, so a toggled Item's new active state
            // appears as soon as the grid is rebound.
            viewHolder.rlItemContainer.setBackgroundColor(ContextCompat.getColor(mContext,
                    (item.getActive()) ? R.color.primary : R.color.material_grey100));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_cell, parent, false);
        return new SchedulesAdapter.TopCellViewHolder(layout);
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = getTopItem(position);
        if (holder != null && holder instanceof TopCellViewHolder && title != null) {
            TopCellViewHolder viewHolder = (TopCellViewHolder) holder;
            // The top header has a single index, so it is stored as the row and the column is
            // marked -1. For example, tapping the third header (position 2) ends in
            // onTopItemToggled(2).
            ScheduleItem scheduleItem = new ScheduleItem();
            scheduleItem.setType(1);
            scheduleItem.setRow(position);
            scheduleItem.setColumn(-1);

            // Only the first character of the title is shown, so "Monday" appears as "M". The
            // title must therefore be non-empty.
            viewHolder.bWeekDay.setText(String.valueOf(title.charAt(0)));
            viewHolder.rlItemContainer.setTag(scheduleItem);
            viewHolder.rlItemContainer.setOnClickListener(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_cell, parent, false);
        return new SchedulesAdapter.LeftCellViewHolder(layout);
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = getLeftItem(position);
        if (holder != null && holder instanceof LeftCellViewHolder && title != null) {
            LeftCellViewHolder viewHolder = (LeftCellViewHolder) holder;
            // Left cells are tagged as type 3 but get no click listener, and onClick ignores type
            // 3 anyway.
            ScheduleItem scheduleItem = new ScheduleItem();
            scheduleItem.setType(3);
            scheduleItem.setRow(position);
            scheduleItem.setColumn(-1);

            viewHolder.rlItemContainer.setTag(scheduleItem);
            viewHolder.tvTime.setText(String.valueOf(title));
        }
    }

    @Override
    public View onCreateTopLeftView() {
        // The top-left corner is an empty placeholder view.
        return new View(mContext);
    }

    /**
     * Body cells and top headers share the same container id, so one case handles both and the
     * tag's type tells them apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeLayout_item_container:
                ScheduleItem scheduleItem = (ScheduleItem) view.getTag();

                Log.d(TAG, "onClick: type=" + scheduleItem.getType() + ", " +
                        " row=" + scheduleItem.getRow() + ", column=" + scheduleItem.getColumn());

                if (mListener != null ) {
                    // Type 1 passes only the header index; type 2 passes both the row and the
                    // column of the body cell.
                    switch (scheduleItem.getType()) {
                        case 1:
                            mListener.onTopItemToggled(scheduleItem.getRow());
                            break;
                        case 2:
                            mListener.onItemToggled(scheduleItem.getRow(), scheduleItem.getColumn());
                            break;
                        case 3:
                            break;
                    }
                } else {
                    Log.e(TAG, "onClick: mListener == null");
                }

                break;
        }
    }

    /**
     * The container is the only view whose tag, listener and background are set when a body cell
     * is bound.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private RelativeLayout rlItemContainer;

        public CellViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.textView_time);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }
    }

    static class LeftCellViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private RelativeLayout rlItemContainer;

        public LeftCellViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.textView_time);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }
    }

    static class TopCellViewHolder extends RecyclerView.ViewHolder {
        private Button bWeekDay;
        private RelativeLayout rlItemContainer;

        public TopCellViewHolder(View itemView) {
            super(itemView);
            bWeekDay = itemView.findViewById(R.id.button_week_day);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }
    }
}
