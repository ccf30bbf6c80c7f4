/*
 * Shows the devices an alert can apply to as a checkable list, with a search box, select-all and
 * deselect-all buttons, and a name field. Every edit is passed to DevicesContract.Presenter, which
 * owns the item list and its checked flags. The device list arrives as JSON in the fragment
 * arguments and is handed to the presenter in onCreate, but the adapter is built only when
 * setDevices or updateUi is called. setPresenter must run before onCreate.
 */
package com.aldevio.android.tools.alert_data.devices;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseFragment;
import com.aldevio.android.tools.alert_data.devices.list.CheckboxListAdapter;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DevicesFragment extends BaseFragment
        implements DevicesContract.View, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private static final String TAG = DevicesFragment.class.getSimpleName();

    private static final String ARGUMENT_DEVICES = "devices";
    private EditText etName;
    private EditText etSearch;
    private ListView lvItems;
    private Button bSelectAllDevices;
    private Button bDeselectAllDevices;
    /**
     * Stays null until setDevices or updateUi runs, yet onClick, afterTextChanged and onItemClick
     * use it without a null check.
     */
    public CheckboxListAdapter mAdapter;

    private DevicesContract.Presenter mPresenter;


    /**
     * The list is stored as a JSON string under ARGUMENT_DEVICES, and onCreate reads it back with
     * Gson under the same key.
     */
    public static DevicesFragment newInstance(ArrayList<Device> devices) {

        // Serialize the devices list to a JSON string
        String devices_string=new Gson().toJson(devices);
        DevicesFragment fragment = new DevicesFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_DEVICES,devices_string);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(@NonNull DevicesContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // A value of -1 means there is no message to show, and a missing view leaves nothing to
        // anchor the snackbar to.
        if (getView() == null || errorResourceId == -1) {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
            return;
        }

        Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onError(String errorMessage) {
        // A null message and "-" are both treated as no message, so they are only logged.
        if (getView() == null || errorMessage == null || errorMessage.equals("-")) {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
            return;
        }

        Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter.onCreate();


        // Without the devices argument the presenter gets no device list. The error snackbar that
        // follows only logs, because getView() is still null before onCreateView has run.
        if (getArguments() == null || !getArguments().containsKey(ARGUMENT_DEVICES)) {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_DEVICES need to be passed as argument");
            onError(R.string.errorHappened);
            return;
        }
        // Parse the devices JSON string into a list of Device objects
        Type list_type = TypeToken.getParameterized(ArrayList.class, Device.class).getType();
        ArrayList<Device> devices=new Gson().fromJson(getArguments().getString(ARGUMENT_DEVICES),list_type);

        mPresenter.setDevices(devices);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_devices, container, false);


        etName = root.findViewById(R.id.name_et);
        // Each edit of the name field is pushed straight to the presenter, so getName reflects the
        // field's current text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPresenter.setName(editable.toString());
            }
        });
        etSearch = root.findViewById(R.id.search_et);
        bSelectAllDevices = root.findViewById(R.id.selectAll_btn);
        bSelectAllDevices.setOnClickListener(this);
        bDeselectAllDevices = root.findViewById(R.id.deselectAll_btn);
        bDeselectAllDevices.setOnClickListener(this);
        lvItems = root.findViewById(R.id.devices_lv);

        lvItems.setTextFilterEnabled(true);

        etSearch.addTextChangedListener(this);
        lvItems.setOnItemClickListener(this);

        return root;
    }


    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.selectAll_btn:
                // notifyDataSetChanged redraws the rows so they show the flags the presenter has
                // just changed.
                mPresenter.toggleCheckableItemList(true);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.deselectAll_btn:
                mPresenter.toggleCheckableItemList(false);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        mAdapter.getFilter().filter(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        CheckableItemDTO itemDto = (CheckableItemDTO) adapterView.getAdapter().getItem(i);

        // A value of -1 marks a row that could not be matched to an item in the presenter's list.
        int position = -1;
        // While a filter is on, row positions no longer match the presenter's list, so the clicked
        // item is found by id. For example, if the only visible row has id 7 and that device is
        // fourth in the full list, position becomes 3.
        if (isFilterApplied()) {

            for (int j = 0; j < mPresenter.getCheckableItemList().size(); ++j) {

                if (mPresenter.getCheckableItemList().get(j).getId() == itemDto.getId()) {
                    position = j;
                    break;
                }
            }
        } else {
            position = i;
        }

        if (position != -1) {
            // The current flag is read from the presenter's list and flipped there, not on the
            // adapter's item.
            mPresenter.toggleCheckableItem(position, !mPresenter.getCheckableItemList().get(position).isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClick: position == null");
            onError(R.string.errorHappened);
        }

    }


    @Override
    public boolean isFilterApplied() {
       // Any non-empty search text, even a single space, counts as an active filter.
       return !etSearch.getText().toString().equals("");
    }

    @Override
    public void setDevices(ArrayList<Device> devices) {
            // A null list is only logged, and the current adapter stays in place.
            if (devices==null){
                Log.e(TAG, "setDevices: devices == null");
            }else {
                mPresenter.setDevices(devices);
                // The items are rebuilt from the new devices and a fresh adapter replaces the old
                // one, so checks made by hand since the last rebuild are reset to the presenter's
                // selected devices.
                mPresenter.regenerateCheckableItemList();
                mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
                lvItems.setAdapter(mAdapter);
            }
    }

    @Override
    public DevicesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Setting the text fires the name watcher, which writes the same name back to the
        // presenter.
        etName.setText(mPresenter.getName());
        mPresenter.regenerateCheckableItemList();
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
        lvItems.setAdapter(mAdapter);
    }
}
