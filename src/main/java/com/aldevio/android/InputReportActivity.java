/*
 * Fetches the report options from the server and lets the user pick them in an expandable list of
 * four groups: types, periods, formats and devices. Three parallel lists, indexed by group
 * position, hold the group titles, the options and one checked flag per option. They are filled
 * once on a successful response, then read by the adapter, the click listener and save(). The
 * first three groups keep at most one pick and the devices group any number. save() requires a
 * pick in every group, sends the three single ids plus the device id list, and closes the screen
 * on success.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetReportDataResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.models.Option;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The report form: one type, period and format, and any of the devices, as the server offers them.
 */
public class InputReportActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.save_report)
    View save_report;
    @BindView(R.id.expandable_list)
    ExpandableListView expandable_list;
    @BindView(R.id.loading_layout)
    View loading_layout;

    /**
     * Group titles come from R.array.report_groups and are matched to choices by position;
     * getGroupCount() counts this list, so each title needs a choices group at the same index.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Order is types, periods, formats, devices; save() passes groups 0 to 2 as single ids and the
     * last group as an id list, in that order.
     */
    private final List<ArrayList<Option>> choices = new ArrayList<>();
    /** Per group, the chosen children; the devices group (the last) takes several. */
    private final List<boolean[]> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_report);
        ButterKnife.bind(this);
        actionbar_title.setText(getString(R.string.reports));
        back.setOnClickListener(v -> finish());
        save_report.setOnClickListener(v -> save());
        // Covers the screen until the options call ends; both callbacks hide it again.
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).getReportData(apiKey(), LanguageHelper.getLanguage(this)).enqueue(new Callback<GetReportDataResult>() {
            @Override
            public void onResponse(Call<GetReportDataResult> call, Response<GetReportDataResult> response) {
                loading_layout.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    GetReportDataResult data = response.body();
                    // Filled only here, so until the response arrives the list has no adapter and
                    // all three lists are empty.
                    titles.addAll(Arrays.asList(getResources().getStringArray(R.array.report_groups)));
                    choices.addAll(Arrays.asList(data.types, data.periods, data.formats, data.devices));
                    for (ArrayList<Option> group : choices) {
                        // One flag per option, all false at first, so no option starts chosen.
                        chosen.add(new boolean[group.size()]);
                    }
                    expandable_list.setAdapter(new ReportAdapter());
                } else {
                    // A 403 status shows the permission message; any other failure status, or a
                    // success with no body, shows the general error.
                    Toast.makeText(InputReportActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetReportDataResult> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(InputReportActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
        expandable_list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            boolean[] group = chosen.get(groupPosition);
            // Only the last group, the devices, allows several picks.
            boolean several = groupPosition == choices.size() - 1;
            // Computed before clearing, so tapping the chosen row in a single-pick group turns it
            // off and leaves the group empty. Example: from [true, false, false], tapping child 1
            // gives [false, true, false], and tapping child 1 again gives all false.
            boolean now = !group[childPosition];
            if (!several) {
                Arrays.fill(group, false);
            }
            group[childPosition] = now;
            ((BaseExpandableListAdapter) expandable_list.getExpandableListAdapter()).notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        });
    }

    /**
     * The key LoginActivity stores under "api_key", read again for each call.
     */
    private String apiKey() {
        return (String) DataSaver.getInstance(this).load("api_key");
    }

    /** The ids chosen in a group. */
    private ArrayList<String> chosenIds(int groupPosition) {
        ArrayList<String> ids = new ArrayList<>();
        // Walks the flags in option order, so the ids come out in list order; a group with no flag
        // set gives an empty list.
        for (int i = 0; i < chosen.get(groupPosition).length; i++) {
            if (chosen.get(groupPosition)[i]) {
                ids.add(choices.get(groupPosition).get(i).getId());
            }
        }
        return ids;
    }

    private void save() {
        // Every group needs at least one pick; the first empty group stops the save with a
        // message, and no request is sent.
        for (int g = 0; g < choices.size(); g++) {
            if (chosenIds(g).isEmpty()) {
                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        loading_layout.setVisibility(View.VISIBLE);
        // A single-pick group holds at most one set flag, so get(0) is that pick; the devices
        // group is sent whole.
        API.get(this).addReport(apiKey(), LanguageHelper.getLanguage(this), chosenIds(0).get(0), chosenIds(1).get(0),
                chosenIds(2).get(0), chosenIds(3)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                loading_layout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(InputReportActivity.this, getString(R.string.report_saved), Toast.LENGTH_SHORT).show();
                    // Closes only on success; on an error the form keeps its picks for another
                    // try.
                    finish();
                } else {
                    Toast.makeText(InputReportActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(InputReportActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the activity's three lists directly, so calling notifyDataSetChanged() after a change
     * to chosen is enough to redraw the checks.
     */
    private class ReportAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return choices.get(groupPosition).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public Option getChild(int groupPosition, int childPosition) {
            return choices.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which holds because groups and options are not changed after
            // loading.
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
            if (convertView == null) {
                // The platform's simple expandable item layout is a single TextView, which the
                // cast below relies on.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Every group, including the single-pick ones, uses this checkable CheckedTextView
                // row, and its check mirrors the chosen flag.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            CheckedTextView row = (CheckedTextView) convertView;
            row.setText(getChild(groupPosition, childPosition).getTitle());
            row.setChecked(chosen.get(groupPosition)[childPosition]);
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child-click listener that toggles picks to fire.
            return true;
        }
    }
}
