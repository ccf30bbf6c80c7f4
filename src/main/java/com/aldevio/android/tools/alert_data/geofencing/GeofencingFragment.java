/*
 * Screen for choosing geofences from a searchable checkbox list and picking a "zone in" or "zone
 * out" mode. The caller passes the geofence list as a JSON string in the arguments, and onCreate
 * decodes it into the presenter. The presenter must already be set through setPresenter at that
 * point. initViews has the presenter build its checkable items and wraps that same list in a
 * CheckboxListAdapter, so presenter and adapter share one set of item objects. Clicks change those
 * objects through the presenter and then refresh the adapter. Text typed into the search field
 * drives the adapter's filter. The choices are read back through getZoneInOutSelection and
 * getSelectedGeofences.
 */
package com.aldevio.android.tools.alert_data.geofencing;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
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
import com.aldevio.android.tools.alert_data.model.add_alert.Geofence;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeofencingFragment extends BaseFragment implements GeofencingContract.View, View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener {
    private static final String TAG = GeofencingFragment.class.getSimpleName();
    /**
     * Bundle key for the JSON-encoded geofence list.
     */
    private static final String ARGUMENT_GEOFENCES = "geofences";

    private GeofencingContract.Presenter mPresenter;

    private EditText etSearch;
    private Button bZoneIn, bZoneOut, bSelectAll, bDeselectAll;
    private CardView cvZoneIn, cvZoneOut;
    private ListView lvItems;

    /**
     * Replaced with a new adapter each time initViews runs.
     */
    public CheckboxListAdapter mAdapter;

    /**
     * The list is stored as one JSON string; onCreate reverses this with the same Gson type.
     */
    public static GeofencingFragment newInstance(ArrayList<Geofence> list) {
        Gson gson = new Gson();
        String listString = gson.toJson(list);

        GeofencingFragment fragment = new GeofencingFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_GEOFENCES, listString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(@NonNull GeofencingContract.Presenter presenter) {
        // Preconditions.checkNotNull throws on a null presenter, so mPresenter is never set to
        // null here.
        mPresenter = Preconditions.checkNotNull(presenter);
    }


    @Override
    public void onError(int errorResId) {
        // -1 stands for "no resource"; with no view, or with -1, the error is only logged.
        if(getView() != null && errorResId != -1) {
            Snackbar.make(getView(), errorResId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String message) {
        // A null message or "-" counts as no message and is only logged.
        if(getView() != null && message != null && !message.equals("-")) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mPresenter must already have been set through setPresenter, or this call throws a
        // NullPointerException.
        mPresenter.onCreate();

        // This runs before onCreateView, so getView() is still null and onError below only logs.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_GEOFENCES)) {
            Gson gson = new Gson();
            // TypeToken keeps the element type, so Gson builds Geofence objects instead of generic
            // maps.
            Type type = TypeToken.getParameterized(ArrayList.class, Geofence.class).getType();
            ArrayList<Geofence> list = gson.fromJson(getArguments().getString(ARGUMENT_GEOFENCES), type);
            mPresenter.setData(list);
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_GEOFENCES" +
                    " need to be passed as argument");
            onError(R.string.errorHappened);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned root
        // itself.
        View root = inflater.inflate(R.layout.fragment_geofencing, container,
                false);

        etSearch = root.findViewById(R.id.search_et);
        bZoneIn = root.findViewById(R.id.zoomIn_btn);
        bZoneOut = root.findViewById(R.id.zoomOut_btn);
        bSelectAll = root.findViewById(R.id.selectAll_btn);
        bDeselectAll = root.findViewById(R.id.deselectAll_btn);
        cvZoneIn = root.findViewById(R.id.zoomIn_card);
        cvZoneOut = root.findViewById(R.id.zoomOut_card);
        lvItems = root.findViewById(R.id.devices_lv);

        // Runs only after every view field above is found, because it uses all of them.
        initViews();

        return root;
    }

    /**
     * Rebuilds the item list from the presenter on every call, so each item's check state is reset
     * from the presenter's selected zones. Toggles made before the call are not kept, because the
     * item objects are new.
     */
    private void initViews() {
        bSelectAll.setOnClickListener(this);
        bDeselectAll.setOnClickListener(this);

        bZoneIn.setOnClickListener(this);
        // Colors are only set for a checked mode; an unchecked button keeps its layout colors.
        if(mPresenter.isZoneInChecked()) {
            bZoneIn.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
        }

        bZoneOut.setOnClickListener(this);
        if(mPresenter.isZoneOutChecked()) {
            bZoneOut.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
        }

        // Must run before getCheckableItemList, which otherwise returns a null or stale list.
        mPresenter.generateCheckableItemList();
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
        mAdapter.notifyDataSetChanged();

        lvItems.setAdapter(mAdapter);
        lvItems.setTextFilterEnabled(true);
        lvItems.setOnItemClickListener(this);

        // Each edit reaches afterTextChanged, which filters the adapter.
        etSearch.addTextChangedListener(this);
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
            // Select and deselect change every item object in the presenter's list. The adapter
            // shares those objects, so the notify call updates the checkboxes whether or not a
            // filter is active.
            case R.id.selectAll_btn:
                mPresenter.toggleCheckableItemList(true);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.deselectAll_btn:
                mPresenter.toggleCheckableItemList(false);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.zoomIn_btn:
                onZoneInToggled();
            break;
            case R.id.zoomOut_btn:
                onZoneOutToggled();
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
        // Filtering runs asynchronously; the list updates once publishResults runs.
        mAdapter.getFilter().filter(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it belongs to the filtered list when a search is
        // active.
        CheckableItemDTO itemDto = (CheckableItemDTO) parent.getAdapter().getItem(position);
        int pos = -1;

        // with a filter applied the clicked position refers to the filtered list, so look the item up by id
        if(isFilterApplied()) {
            for (int i = 0; i < mPresenter.getCheckableItemList().size(); i++) {

                if (mPresenter.getCheckableItemList().get(i).getId() == (itemDto.getId())) {
                    pos = i;
                    break;
                }
            }
        }  else {
            // With no filter, the adapter shows the presenter's own list, so the adapter position
            // is also the presenter index.
            pos = position;
        }

        // -1 means the clicked item's id was not found in the presenter list.
        if(pos != -1) {
            // Flips the current state: a checked item becomes unchecked and an unchecked one
            // becomes checked.
            mPresenter.toggleCheckableItem(pos, !mPresenter.getCheckableItemList().get(pos).isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClick: position == null");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public boolean isFilterApplied() {
        // Any non-empty search text counts as a filter, since the adapter only builds a sublist
        // for a non-empty query.
        return !etSearch.getText().toString().equals("");
    }

    @Override
    public void setData(ArrayList<Geofence> list) {
        // A null list leaves the presenter's data and the views as they were.
        if(list != null) {
            mPresenter.setData(list);
            initViews();
        } else {
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public void onZoneInToggled() {
        // The presenter clears "zone out" when "zone in" turns on, so both buttons are repainted
        // in that case.
        mPresenter.toggleZoneIn();
        if(mPresenter.isZoneInChecked()) {
            bZoneIn.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bZoneOut.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        } else {
            // Turning the mode off only repaints its own button; the other mode was already off.
            bZoneIn.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        }
    }

    @Override
    public void onZoneOutToggled() {
        mPresenter.toggleZoneOut();
        if(mPresenter.isZoneOutChecked()) {
            bZoneOut.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bZoneIn.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        } else {
            bZoneOut.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        }
    }

    @Override
    public int getZoneInOutSelection() {
        // Returns 1 for zone in, 2 for zone out and 0 when neither is chosen.
        return mPresenter.getZoneInOutSelection();
    }

    @Override
    public ArrayList<Integer> getSelectedGeofences() {
        // Returns the ids of the checked items, taken from the presenter's list.
        return mPresenter.getSelectedGeofences();
    }

    @Override
    public GeofencingContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Rebuilds the adapter and the item check states from the presenter's current data.
        initViews();
    }
}
