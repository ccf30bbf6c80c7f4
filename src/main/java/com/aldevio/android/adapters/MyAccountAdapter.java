/*
 * Shows a GetMyAccountDataResult as an expandable list. Each entry of data.items becomes a group
 * showing its title in the platform's one-line layout. Each row in a group's data list becomes a
 * child showing name and value in the platform's two-line layout. Null lists count as empty, and
 * no child can be selected.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldevio.android.api.responses.GetMyAccountDataResult;

/**
 * The account's data: a group per title, a name and value row per entry.
 */
public class MyAccountAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final GetMyAccountDataResult data;

    public MyAccountAdapter(Context context, GetMyAccountDataResult data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        // A null items list gives zero groups, so the list shows nothing instead of throwing.
        return data.items == null ? 0 : data.items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose data list is null reports zero children, so getChild is never asked for
        // its rows.
        return getGroup(groupPosition).data == null ? 0 : getGroup(groupPosition).data.size();
    }

    @Override
    public GetMyAccountDataResult.Group getGroup(int groupPosition) {
        return data.items.get(groupPosition);
    }

    @Override
    public GetMyAccountDataResult.Row getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids. The data reference is final and never modified by this adapter,
        // which is what hasStableIds true relies on.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform layout is inflated only when there is no view to reuse. A recycled row just
        // has its text replaced.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are recycled the same way, inflating simple_list_item_2 only for a new row.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        GetMyAccountDataResult.Row row = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(row.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(row.value);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display-only: no child is selectable, so tapping one produces no child click.
        return false;
    }
}
