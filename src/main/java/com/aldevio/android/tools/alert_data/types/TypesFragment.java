/*
 * Shows a spinner of alert types and, below it, an editor for the chosen type's first attribute: a
 * number field, or a checkable list with a search box. The type list arrives as a Gson JSON string
 * in the fragment arguments, is decoded in onCreate and is handed to the presenter. The presenter
 * then holds all state: the type list, the selected position, the attribute value and the
 * checkable lists. View callbacks change that state through the presenter and then redraw the
 * current adapter. setPresenter must run before onCreate, because onCreate and onResume call the
 * presenter.
 */
package com.aldevio.android.tools.alert_data.types;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseFragment;
import com.aldevio.android.tools.alert_data.devices.list.CheckboxListAdapter;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Type;

import java.util.ArrayList;

public class TypesFragment extends BaseFragment implements TypesContract.View, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private static final String TAG = TypesFragment.class.getSimpleName();

    /**
     * Bundle key for the JSON-encoded type list; newInstance writes it and onCreate reads it back.
     */
    private static final String ARGUMENT_TYPES = "types";

    /**
     * Serialises the list to a JSON string so it can go into a Bundle without Type being
     * Parcelable; an empty list becomes "[]" and decodes back to an empty list.
     */
    public static TypesFragment newInstance(ArrayList<Type> types) {
        String typesString = new Gson().toJson(types);

        TypesFragment fragment = new TypesFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TYPES, typesString);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * These are reassigned each time a checkable list view is inflated, so they always point at
     * the most recently built view.
     */
    private Button bSelectAllDevices, bDeselectAllDevices;

    /**
     * Set through setPresenter and never cleared; every lifecycle callback below depends on it
     * being non-null.
     */
    private TypesContract.Presenter mPresenter;

    private Spinner sTypeAutoCompleteText;
    private RelativeLayout rlDataHolder;
    private EditText etIntegerValue;
    private EditText etSearch;
    private ListView lvItems;

    /**
     * Replaced whenever a list is built, so onClick, afterTextChanged and onItemClick always act
     * on the newest list's adapter.
     */
    public CheckboxListAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(@NonNull TypesContract.Presenter presenter) {
        // Rejects a null presenter by throwing at once, instead of failing later in onCreate.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 is the "no resource" marker; with no view, or with that marker, the error is only
        // logged and never shown.
        if (getView() != null && errorResourceId != -1)
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        else
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
    }

    @Override
    public void onError(String errorMessage) {
        // "-" is treated as an unset message, the same marker updateUi checks against the type
        // name.
        if (getView() != null && errorMessage != null && !errorMessage.equals("-"))
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
        else
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is told about creation before it receives the types.
        mPresenter.onCreate();

        // onCreate runs before onCreateView, so getView() is still null here and this onError call
        // can only log.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_TYPES)) {
            // The TypeToken carries the generic element type; without it Gson would fill the list
            // with maps instead of Type objects.
            ArrayList<Type> types = new Gson().fromJson(getArguments().getString(ARGUMENT_TYPES),
                    TypeToken.getParameterized(ArrayList.class, Type.class).getType());

            mPresenter.setTypes(types);
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_TYPES need to be passed as argument");
            onError(R.string.errorHappened);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_types, container, false);

        this.sTypeAutoCompleteText = root.findViewById(R.id.type_auto_complete_text);
        this.rlDataHolder = root.findViewById(R.id.type_items_layout);

        // initViews uses the spinner and the holder layout, so both must be found first.
        this.initViews();
        return root;
    }

    private void initViews() {

        // The adapter wraps the presenter's list, so each row in the spinner shows that Type's
        // toString() in the type_item text view.
        ArrayAdapter<Type> typeArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_device, R.id.type_item, mPresenter.getTypes());
        sTypeAutoCompleteText.setAdapter(typeArrayAdapter);

        sTypeAutoCompleteText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The position is stored first because onItemClick and the custom-type request
                // read the selected position back from the presenter.
                mPresenter.setSelectedTypePosition(position);
                // Clears the previous attribute editor so only one is shown; a type not listed
                // below leaves the area empty.
                rlDataHolder.removeAllViews();
                Object item = parent.getItemAtPosition(position);

                if (item instanceof Type) {
                    Type selectedType = (Type) item;
                    Log.d("SelectedType: ", selectedType.getType());

                    switch (selectedType.getType()) {
                        case "overspeed":
                        case "stop_duration":
                        case "driver":
                        case "geofence_in":
                        case "geofence_out":
                        case "geofence_inout":

                            // Only the first attribute decides the editor; a first attribute that
                            // is neither "integer" nor "multiselect" adds nothing.
                            switch (selectedType.getAttributes().get(0).getType()) {

                                case "integer":
                                    View integerView = View.inflate(getContext(), R.layout.item_type_integer, null);

                                    TextView viewTitle = integerView.findViewById(R.id.integer_title);
                                    etIntegerValue = integerView.findViewById(R.id.name_et);

                                    // The field is pre-filled only when it is empty and a value is
                                    // stored, so a stored 60 appears as "60" while -1 leaves it
                                    // blank.
                                    if (etIntegerValue.getText().toString().equals("") && !mPresenter.getSelectedAttributeValue().equals(-1)) {
                                        etIntegerValue.setText(String.valueOf(mPresenter.getSelectedAttributeValue()));
                                    }

                                    etIntegerValue.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                            // do nothing
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                            // do nothing
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                            // Empty text is never sent to the presenter, so
                                            // clearing the field keeps the last non-empty value
                                            // stored there.
                                            if (etIntegerValue != null && etIntegerValue.getText() != null && !etIntegerValue.getText().toString().equals(""))
                                                mPresenter.setSelectedAttributeValue(etIntegerValue.getText().toString());
                                            else
                                                Log.e(TAG, "afterTextChanged: etIntegerValue == null ||" +
                                                        "etIntegerValue.getText() == null");
                                        }
                                    });

                                    viewTitle.setText(selectedType.getAttributes().get(0).getTitle());
                                    rlDataHolder.addView(integerView);

                                    break;

                                case "multiselect":

                                    View multiselectView = View.inflate(getContext(), R.layout.item_type_multiselect, null);

                                    TextView listTitle = multiselectView.findViewById(R.id.listTitle);
                                    listTitle.setText(selectedType.getAttributes().get(0).getTitle());

                                    TypesFragment.this.bSelectAllDevices = multiselectView.findViewById(R.id.selectAll_btn);
                                    bSelectAllDevices.setOnClickListener(TypesFragment.this);

                                    TypesFragment.this.bDeselectAllDevices = multiselectView.findViewById(R.id.deselectAll_btn);
                                    bDeselectAllDevices.setOnClickListener(TypesFragment.this);

                                    TypesFragment.this.etSearch = multiselectView.findViewById(R.id.multiselect_search_et);
                                    TypesFragment.this.lvItems = multiselectView.findViewById(R.id.multiselect_lv);

                                    // The list for this position must be generated before it is
                                    // read for the adapter.
                                    mPresenter.generateCheckableItemList(position);
                                    mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(position));
                                    mAdapter.notifyDataSetChanged();

                                    lvItems.setAdapter(mAdapter);
                                    lvItems.setTextFilterEnabled(true);
                                    // The fragment's own afterTextChanged then filters mAdapter as
                                    // the user types.
                                    etSearch.addTextChangedListener(TypesFragment.this);

                                    lvItems.setOnItemClickListener(TypesFragment.this);

                                    rlDataHolder.addView(multiselectView);
                                    break;
                            }

                            break;

                        case "custom":

                            // the layout is built later in createCustomItemsLayout()
                            mPresenter.getCustomEventsByDevices(selectedType, position);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });


        // This restores the previously selected type, for example after the view is recreated.
        // Setting the selection fires onItemSelected again, which rebuilds the attribute views.
        // Before the types arrive the list is empty and there is nothing to select.
        if (mPresenter.getSelectedTypePosition() != -1 && mPresenter.getSelectedTypePosition() < typeArrayAdapter.getCount()) {
            sTypeAutoCompleteText.setSelection(mPresenter.getSelectedTypePosition());

        }

    }

    /**
     * Builds the same checkable list as the "multiselect" case, but for custom events, once the
     * presenter has fetched them. The search box is hidden, and its text is never set here, so
     * isFilterApplied reports false and clicked indexes map directly onto the full list.
     */
    @Override
    public void createCustomItemsLayout(Type selectedType, int position) {
        View multiselectView = View.inflate(getContext(), R.layout.item_type_multiselect, null);

        TextView listTitle = multiselectView.findViewById(R.id.listTitle);
        listTitle.setText(selectedType.getAttributes().get(0).getTitle());

        this.bSelectAllDevices = multiselectView.findViewById(R.id.selectAll_btn);
        bSelectAllDevices.setOnClickListener(this);

        this.bDeselectAllDevices = multiselectView.findViewById(R.id.deselectAll_btn);
        bDeselectAllDevices.setOnClickListener(this);

        this.etSearch = multiselectView.findViewById(R.id.multiselect_search_et);
        this.lvItems = multiselectView.findViewById(R.id.multiselect_lv);

        this.etSearch.setVisibility(View.GONE);

        mPresenter.generateCheckableItemList(position);
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(position));
        mAdapter.notifyDataSetChanged();

        lvItems.setAdapter(mAdapter);
        lvItems.setOnItemClickListener(this);

        rlDataHolder.addView(multiselectView);
    }

    @Override
    public TypesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // The view is rebuilt only when a type is selected and its name is not the "-" unset
        // marker; otherwise a generic error is shown.
        if (mPresenter.getSelectedTypePosition() != -1 && !mPresenter.getSelectedTypeName().equals("-")) {
            initViews();
        } else {
            Log.e(TAG, "updateUi: mPresenter.getSelectedTypePosition() == null ||" +
                    " mPresenter.getSelectedTypeName().equals(Default.UNSET_STRING)");
            onError(R.string.errorHappened);
        }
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
    public void onClick(View v) {
        // Both buttons set every item's checked state in the presenter at once, then redraw the
        // current list.
        switch (v.getId()) {
            case R.id.selectAll_btn:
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
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filters the current adapter by the typed text; Android's Filter runs the filtering off
        // the UI thread and publishes the result later.
        mAdapter.getFilter().filter(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // After filtering, the adapter holds only the matching items, so index refers to that
        // subset.
        Object itemObject = adapterView.getAdapter().getItem(index);

        CheckableItemDTO itemDto = (CheckableItemDTO) itemObject;
        int position = -1;

        // with a filter applied the clicked index is not the index in the full list
        if (isFilterApplied()) {
            // Finds the clicked item in the full list by id. For example, if the filtered list
            // shows one item (id 7) at index 0 and that item is fifth in the full list, position
            // becomes 4. The first matching id wins.
            for (int j = 0; j < mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).size(); j++) {
                if (mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).get(j).getId() == itemDto.getId()) {
                    position = j;
                    break;
                }
            }
        } else
            position = index;

        // position stays -1 only when the clicked id is not found in the full list.
        if (position != -1) {
            // Flips the item's current checked state in the presenter, then redraws.
            mPresenter.toggleCheckableItem(position, !mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).get(position).isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClick: position == null");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public boolean isFilterApplied() {
        // Any non-empty text counts as a filter; etSearch is the search box of the last list
        // built.
        if (!etSearch.getText().toString().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Stores the new types in the presenter, builds an adapter from the list the presenter returns
     * for position -1, and then rebuilds the spinner so it shows the new types. A null list is
     * only logged, and the current views stay as they are.
     */
    @Override
    public void setTypes(ArrayList<Type> list) {
        if (list != null) {
            mPresenter.setTypes(list);

            mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(-1));
            mAdapter.notifyDataSetChanged();

            this.initViews();

        } else {
            Log.e(TAG, "setTypes: list == null");
        }
    }
}
