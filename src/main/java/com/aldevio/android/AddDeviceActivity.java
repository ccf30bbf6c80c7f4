/*
 * Collects a new device's name and IMEI and saves it with addDevice. The two EditTexts are built
 * in code and shown as the children of a single always-expanded group in an ExpandableListView.
 * save() checks both fields, shows loading_layout while the request runs, and on success raises
 * the devices-refresh flag. It then closes with RESULT_OK and a "-" value under
 * MapActivity.EXTRA_EVENT.
 */
package com.aldevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The new device's fields (name, IMEI) in one expandable group; add_device saves it on the server.
 */
public class AddDeviceActivity extends BaseActivity {

    @BindView(R.id.expandable_list)
    ExpandableListView expandable_list;
    @BindView(R.id.add_device)
    View add_device;
    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.loading_layout)
    View loading_layout;

    /**
     * Created once in onCreate and handed out by the adapter as child views, so text typed into
     * them survives the list redrawing.
     */
    private EditText name, imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        // The fields must exist before the adapter is set, because getChild returns these
        // instances.
        name = field(getString(R.string.name), InputType.TYPE_CLASS_TEXT);
        imei = field(getString(R.string.imei), InputType.TYPE_CLASS_NUMBER);
        expandable_list.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return 1;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // One child per field: position 0 is name, position 1 is imei.
                return 2;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return getString(R.string.addObject);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return childPosition == 0 ? name : imei;
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Positions serve as ids. This is valid because the group and its two children
                // never change, which also makes hasStableIds true.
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
                TextView title = new TextView(AddDeviceActivity.this);
                // Padding is in pixels, not dp.
                title.setPadding(48, 24, 24, 24);
                title.setText((String) getGroup(groupPosition));
                return title;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Returns the stored EditText itself and ignores convertView. Reusing a recycled
                // view here would lose the field's text.
                return (View) getChild(groupPosition, childPosition);
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        });
        // Expands the only group at start, so both fields are visible without a tap.
        expandable_list.expandGroup(0);
        back.setOnClickListener(v -> finish());
        add_device.setOnClickListener(v -> save());
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    private void save() {
        // Both fields must hold something besides spaces. IMEI entry is limited to the number
        // keyboard, but its length is not checked here.
        if (name.getText().toString().trim().isEmpty() || imei.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            return;
        }
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).addDevice((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this),
                name.getText().toString().trim(), imei.getText().toString().trim()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                loading_layout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Raised before finish(), so the flag is already set when the calling screen
                    // resumes.
                    MainApplication.setDevicesRefreshNeeded(true);
                    // The caller receives RESULT_OK with the literal "-" under EXTRA_EVENT, not an
                    // event's JSON.
                    setResult(RESULT_OK, new Intent().putExtra(MapActivity.EXTRA_EVENT, "-"));
                    finish();
                } else {
                    // A 403 gets the permission message and any other failed status the generic
                    // error. The screen stays open.
                    Toast.makeText(AddDeviceActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(AddDeviceActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
