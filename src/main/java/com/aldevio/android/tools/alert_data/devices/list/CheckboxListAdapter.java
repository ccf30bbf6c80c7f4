/*
 * Shows a list of checkable items, each a checkbox with text, and filters that list by a
 * case-insensitive substring of the item text. The adapter holds two references. One is the full
 * list, which it never replaces. The other is the list currently displayed, which getCount,
 * getItem and getView read. Both start as the caller's own list, so check-state changes made
 * elsewhere on those item objects appear after notifyDataSetChanged. A CustomFilter builds a
 * matching sublist from the full list, then swaps the displayed reference in publishResults.
 */
package com.aldevio.android.tools.alert_data.devices.list;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldevio.android.R;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;

import java.util.ArrayList;
import java.util.List;

public class CheckboxListAdapter extends BaseAdapter implements Filterable {

    private List<CheckableItemDTO> mFilteredCheckableItemDTOs; //items currently shown by the adapter
    /**
     * Full list, never reassigned; every filter pass scans it, so an empty query brings back every
     * item.
     */
    private List<CheckableItemDTO> mOriginalCheckableItemDTOs;
    /**
     * Used to inflate rows and to load fonts.
     */
    private Context context;

    /**
     * Both fields point at the same list object until a filter result is published.
     */
    public CheckboxListAdapter(Context context, List<CheckableItemDTO> checkableItemDTOList) {
        this.context = context;
        this.mOriginalCheckableItemDTOs = checkableItemDTOList;
        this.mFilteredCheckableItemDTOs = checkableItemDTOList;
    }

    //*************ADAPTER SPECIFIC METHODS*************
    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return mFilteredCheckableItemDTOs != null ? mFilteredCheckableItemDTOs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFilteredCheckableItemDTOs != null ? mFilteredCheckableItemDTOs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the filter changes; callers needing
        // a stable key use the item's own id.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ListViewItemViewHolder viewHolder;

        // A recycled row already carries its holder in its tag, set when the row was first
        // inflated below.
        if (row != null) {
            viewHolder = (ListViewItemViewHolder) row.getTag();
        } else {
            row = View.inflate(context, R.layout.item_device_list_checkbox, null);

            CheckBox checkBox = row.findViewById(R.id.list_view_item_checkbox);
            TextView textView = row.findViewById(R.id.list_view_item_text);

            // New rows start with the regular font; the normal-row branch below sets it again for
            // recycled rows.
            Typeface typeFace = ResourcesCompat.getFont(context, R.font.opensans_regular);
            textView.setTypeface(typeFace);

            viewHolder = new ListViewItemViewHolder(row);
            viewHolder.setItemCheckbox(checkBox);
            viewHolder.setItemTextView(textView);
            row.setTag(viewHolder);
        }

        // Header rows below hide the checkbox and change font, alignment and padding; normal rows
        // set them back, since a recycled header row may come here.
        CheckableItemDTO listViewItemDto = mFilteredCheckableItemDTOs.get(position);

        // ids 99 and 98 mark header rows without a checkbox
        if(listViewItemDto.getId() == 99 || listViewItemDto.getId() == 98) {

            // Header styling: checkbox gone, bold centered text with 5 px top and bottom padding;
            // the check state is left untouched.
            Typeface typeFace = ResourcesCompat.getFont(context, R.font.opensans_bold);
            viewHolder.getItemCheckbox().setVisibility(View.GONE);
            viewHolder.getItemTextView().setText(listViewItemDto.getItemText());
            viewHolder.getItemTextView().setTypeface(typeFace);
            viewHolder.getItemTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.getItemTextView().setPadding(0,5,0,5);

        } else {
            viewHolder.getItemCheckbox().setVisibility(View.VISIBLE);
            viewHolder.getItemTextView().setTypeface(ResourcesCompat.getFont(context, R.font.opensans_regular));
            viewHolder.getItemTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            viewHolder.getItemTextView().setPadding(0, 0, 0, 0);
            // The check state comes from the item object on every bind, because the recycled
            // CheckBox keeps whatever state it last showed.
            viewHolder.getItemCheckbox().setChecked(listViewItemDto.isChecked());
            viewHolder.getItemTextView().setText(listViewItemDto.getItemText());
        }

        return row;
    }



    //*************FILTERING METHODS*************
    @Override
    public Filter getFilter() {
        // Each call returns a new filter instance, so each instance starts with no state of its
        // own.
        return new CustomFilter();
    }

    public class CustomFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased, and the item text is lowercased in the match below, so
            // "ZONE" and "zone" both match "Home Zone".
            charSequence = charSequence.toString().toLowerCase();
            FilterResults newFilterResults = new FilterResults();

            // An empty query skips matching and returns the full list object itself.
            if(charSequence != null && charSequence.length() > 0) {
                List<CheckableItemDTO> auxCheckableItemDTOs = new ArrayList<CheckableItemDTO>();
                for (int i=0;i<mOriginalCheckableItemDTOs.size();i++) {
                    // Plain substring test: "ho" matches both "Home" and "Shop".
                    if(mOriginalCheckableItemDTOs.get(i).getItemText().toLowerCase().contains(charSequence)) {
                        auxCheckableItemDTOs.add(mOriginalCheckableItemDTOs.get(i));
                    }
                }
                newFilterResults.count = auxCheckableItemDTOs.size();
                newFilterResults.values = auxCheckableItemDTOs;

            } else {
                newFilterResults.count = mOriginalCheckableItemDTOs.size();
                newFilterResults.values = mOriginalCheckableItemDTOs;
            }

            return newFilterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps the displayed list; notifyDataSetChanged then makes the ListView re-read the
            // count and rebind its rows.
            mFilteredCheckableItemDTOs = (ArrayList<CheckableItemDTO>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
