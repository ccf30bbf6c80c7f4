/*
 * Backs a screen where the user picks an alert type and then checks options for it, such as
 * geofences, drivers or custom events. State is held in parallel lists indexed by type position:
 * `mTypes`, one checkable list per type in `mCheckableItemsList`, and one integer attribute value
 * per type. Checkable lists are filled either from the type's first attribute options
 * (`generateCheckableItemList`) or from a network call keyed by the selected devices
 * (`getCustomEventsByDevices`). When an existing alert is edited, its selections are pre-checked,
 * but only at the position that `findOutSelectedTypePosition` matched. Callers set types, the type
 * name and the checked selections before building lists, so that sizing and pre-checking see them.
 */
package com.aldevio.android.tools.alert_data.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.tools.alert_data.AlertsNavigationActivity;
import com.aldevio.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.aldevio.android.tools.alert_data.model.add_alert.Type;
import com.aldevio.android.tools.alert_data.model.edit_alert.Driver;
import com.aldevio.android.tools.alert_data.model.edit_alert.EventCustom;
import com.aldevio.android.tools.alert_data.model.edit_alert.Geofence;
import com.aldevio.android.tools.alert_data.types.model.GetCustomEventsByDeviceResult;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TypesPresenter implements TypesContract.Presenter {

    private static final String TAG = TypesPresenter.class.getSimpleName();

    private final TypesContract.View mView;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * Starts empty rather than null, so the size checks in the name getters simply return "-"
     * before `setTypes` is called.
     */
    private ArrayList<Type> mTypes = new ArrayList<>();
    /**
     * Outer index is the type position and the inner list holds that type's rows. It stays null
     * until `initCheckableList` creates it lazily.
     */
    private ArrayList<ArrayList<CheckableItemDTO>> mCheckableItemsList;
    /**
     * This and the next two lists hold the selections of the alert being edited. They are read
     * only by the `is...Selected` helpers.
     */
    private ArrayList<Geofence> mSelectedGeofences;
    private ArrayList<Driver> mSelectedDriversChanged;
    private ArrayList<EventCustom> mSelectedCustomEvents;
    /**
     * One slot per type, where -1 means no value or an unparsable one. It is sized from `mTypes`
     * when first created.
     */
    private ArrayList<Integer> mSelectedAttributeValues;

    /**
     * "-" means no type name was given, and `findOutSelectedTypePosition` refuses to search while
     * it holds this.
     */
    private String mType = "-";
    /**
     * Stays -1 until a type name is matched. Only the list built at this position gets pre-checked
     * items.
     */
    private int mEditAlertDataSelectedPosition = -1;
    /**
     * Starts at 0, so the first type counts as selected by default. Everywhere else in the
     * presenter, -1 is treated as unset.
     */
    private int mSelectedTypePosition = 0;

    /**
     * Registers itself with the view so the view can call back. `checkNotNull` throws on a null
     * view.
     */
    public TypesPresenter(Context context, @NonNull TypesContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Returns the live inner list of the selected type, not the one at `position`, so checks made
     * on it change presenter state. `position` only gates the lookup, and an unset position yields
     * a fresh empty list.
     */
    @Override
    public List<CheckableItemDTO> getCheckableItemList(int position) {
        // Creates one empty inner list per type, so the lookup below has something to index.
        if (mCheckableItemsList == null)
            initCheckableList(position);

        List<CheckableItemDTO> list;
        if (mSelectedTypePosition != -1 && position != -1 &&
                mCheckableItemsList.size() >= position) {
            // everything in order. go on ...
            list = mCheckableItemsList.get(mSelectedTypePosition);
        } else {
            Log.e(TAG, "getCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Acts as select-all or deselect-all for the selected type's rows. It expects the checkable
     * lists to exist already, for example after `getCheckableItemList`.
     */
    @Override
    public void toggleCheckableItemList(boolean isChecked) {
        if (mSelectedTypePosition != -1) {
            for (CheckableItemDTO checkableItem : mCheckableItemsList.get(mSelectedTypePosition)) {
                checkableItem.setChecked(isChecked);
            }
        } else {
            Log.e(TAG, "toggleCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
        }
    }

    /**
     * `position` is a row index inside the selected type's list, not a type position.
     */
    @Override
    public void toggleCheckableItem(int position, boolean isChecked) {
        if (position != -1) {
            if (mCheckableItemsList != null && mCheckableItemsList.size() >= position &&
                    mSelectedTypePosition != -1) {
                mCheckableItemsList.get(mSelectedTypePosition).get(position).setChecked(isChecked);
            } else {
                Log.e(TAG, "toggleCheckableItem: mCheckableItemsList == null || " +
                        "mCheckableItemsList.size < position || mSelectedTypePosition == Default.UNSET_INT");
            }
        } else {
            Log.e(TAG, "toggleCheckableItem: position == null");
        }
    }

    @Override
    public int getSelectedTypePosition() {
        return mSelectedTypePosition;
    }

    @Override
    public void setSelectedTypePosition(int selectedTypePosition) {
        mSelectedTypePosition = selectedTypePosition;
    }

    /**
     * Runs asynchronously. It shows loading, then requests custom events for the selected devices
     * with the stored API key and current language. On success it appends a flattened list of two
     * groups, each led by a header row, and asks the view to draw it. Every outcome ends with
     * `onLoadingFinished`.
     */
    @Override
    public void getCustomEventsByDevices(final Type selectedType, final int position) {
        mView.onLoadingStarted();

        ArrayList<Integer> devices = getSelectedDeviceIds();
        // A missing device list is sent as an empty list, so the request is still made.
        if (devices == null)
            devices = new ArrayList<>();

        Call<GetCustomEventsByDeviceResult> call = API.getAlertsApi(mContext)
                .getCustomEventsByDevice((String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext), devices);

        call.enqueue(new Callback<GetCustomEventsByDeviceResult>() {
            @Override
            public void onResponse(Call<GetCustomEventsByDeviceResult> call, Response<GetCustomEventsByDeviceResult> response) {
                if (response.isSuccessful()) {
                    GetCustomEventsByDeviceResult result = response.body();

                    if (result != null) {
                        if (mSelectedTypePosition != -1) {

                            // The first group's header row gets the fixed id 99. Because
                            // `getSelectedAttributeValues` reports ids, a checked header would be
                            // reported as "99".
                            CheckableItemDTO checkableItemDTO0 = new CheckableItemDTO();
                            checkableItemDTO0.setId(99);
                            checkableItemDTO0.setItemText(result.get0().getName());
                            Log.d("first", result.get0().getName());
                            checkableItemDTO0.setChecked(false);// default to unselected

                            // Makes sure the inner lists exist before they are indexed by
                            // `mSelectedTypePosition` below.
                            initCheckableList(mSelectedTypePosition);

                            // add item
                            int listSize0 = result.get0().getItems().size();
                            int listSize1 = result.get1().getItems().size();
                            // The full size of the flattened list: the items of both groups plus
                            // the two group headers, which are always added. For example, 0 and 2
                            // items give 0 + 2 + 2 = 4. Once the current list reaches this size, a
                            // repeated response adds nothing, so earlier checks survive a reload.
                            int maxSize = listSize0 + listSize1 + 2;

                            // The header is appended only while the list is short of the full
                            // size, so a repeated response leaves the rows and their checks
                            // untouched.
                            if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize)
                                mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO0);


                            for (int i = 0; i < listSize0; i++) {
                                if (result.get0().getItems().get(i) != null) {
                                    String val = result.get0().getItems().get(i).getValue();

                                    CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                                    checkableItemDTO.setItemText(val);
                                    checkableItemDTO.setId(result.get0().getItems().get(i).getId());

                                    if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize) {
                                        // Pre-checks the item when this is the type of the alert
                                        // being edited and its id appears among that alert's
                                        // custom events.
                                        checkableItemDTO.setChecked(isCustomEventSelected(position, checkableItemDTO.getId()));
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);

                                    } else {// if edit alert, set already checked custom events list
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked());
                                    }
                                } else {
                                    Log.e(TAG, "getCustomEventsByDevices: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                                }
                            }

                            CheckableItemDTO checkableItemDTO1 = new CheckableItemDTO();
                            // The second group's header row gets the fixed id 98.
                            checkableItemDTO1.setId(98);
                            checkableItemDTO1.setItemText(result.get1().getName());
                            Log.d("second", result.get1().getName());
                            checkableItemDTO1.setChecked(false);// default to unselected

                            // add item
                            if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize)
                                mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO1);


                            // The second group's items follow the second header. With 2 and 3
                            // items the rows are: 0 header, 1–2 group one, 3 header, 4–6 group
                            // two, which makes 7 rows, the full size.
                            for (int i = 0; i < listSize1; i++) {
                                if (result.get1().getItems().get(i) != null) {
                                    String val = result.get1().getItems().get(i).getValue();

                                    CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                                    checkableItemDTO.setItemText(val);
                                    checkableItemDTO.setId(result.get1().getItems().get(i).getId());

                                    if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize) {
                                        checkableItemDTO.setChecked(isCustomEventSelected(position, checkableItemDTO.getId()));
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);

                                    } else {// if edit alert, set already checked custom events list
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked());
                                    }
                                } else {
                                    Log.e(TAG, "getCustomEventsByDevices: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                                }
                            }
                            // The list is complete at this point, so the view can build its layout
                            // from `getCheckableItemList`.
                            mView.createCustomItemsLayout(selectedType, position);
                            mView.onLoadingFinished();
                        } else {
                            // With no selected type nothing is built, and loading ends without an
                            // error message.
                            Log.e(TAG, "onResponse: mSelectedTypePosition == Default.UNSET_INT");
                            mView.onLoadingFinished();
                        }

                    } else {
                        // A successful status with an empty body is reported to the user as a
                        // generic error.
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    // A non-success HTTP status is logged with its code and reported as a generic
                    // error.
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<GetCustomEventsByDeviceResult> call, Throwable t) {
                // A transport failure such as no network gets the connection message instead of
                // the generic one.
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }


    /**
     * Casts the context, so the presenter must be constructed with an `AlertsNavigationActivity`;
     * any other context throws `ClassCastException`.
     */
    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        return ((AlertsNavigationActivity) mContext).getSelectedDeviceIds();
    }

    /**
     * Falls back to "-" when the selected position is not inside `mTypes`. For example, with no
     * types and position 0, the check 0 > 0 fails.
     */
    @Override
    public String getSelectedTypeName() {
        String typeName = "-";
        if (mTypes.size() > mSelectedTypePosition) {
            typeName = mTypes.get(mSelectedTypePosition).getType();
        }

        return typeName;
    }

    /**
     * Reads only the first attribute of the selected type.
     */
    @Override
    public String getSelectedAttributeName() {
        String attributeName = "-";
        if (mTypes.size() > mSelectedTypePosition) {
            attributeName = mTypes.get(mSelectedTypePosition).getAttributes().get(0).getName();
        }

        return attributeName;
    }

    @Override
    public String getSelectedAttributeType() {
        String typeName = "-";
        if (mTypes.size() > mSelectedTypePosition) {
            typeName = mTypes.get(mSelectedTypePosition).getAttributes().get(0).getType();
        }

        return typeName;
    }

    /**
     * Parses the text and stores it in the selected type's slot, so "15" stores 15. Text such as
     * "abc" stores -1 and shows a generic error. The slots are created here if needed, which
     * requires `setTypes` to have been called first.
     */
    @Override
    public void setSelectedAttributeValue(String value) {
        if (mSelectedAttributeValues == null)
            initSelectedAttributeValues();

        try {
            Integer intValue = Integer.valueOf(value);

            if (mSelectedTypePosition != -1) {
                mSelectedAttributeValues.set(mSelectedTypePosition, intValue);
            }

        } catch (NumberFormatException ex) {
            Log.e(TAG, "getSelectedAttributeValue: NumberFormatException=", ex);
            if (mSelectedTypePosition != -1) {
                mSelectedAttributeValues.set(mSelectedTypePosition, -1);
            }
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Creates one -1 slot per type currently in `mTypes`. A later `setTypes` call does not resize
     * this list.
     */
    private void initSelectedAttributeValues() {
        mSelectedAttributeValues = new ArrayList<>();

        for (Type type : mTypes) {
            mSelectedAttributeValues.add(-1);
        }
    }

    /**
     * Collects the ids of checked rows, as strings and in row order. For custom events, checked
     * header rows add "99" or "98" among the event ids. Without lists or a selected type the
     * result is empty.
     */
    @Override
    public ArrayList<String> getSelectedAttributeValues() {
        ArrayList<String> selectedAttributes = new ArrayList<>();
        if (mSelectedTypePosition != -1) {
            if (mCheckableItemsList != null && mCheckableItemsList.get(mSelectedTypePosition).size() > 0) {
                for (int i = 0; i < mCheckableItemsList.get(mSelectedTypePosition).size(); i++) {
                    if (mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked()) {
                        selectedAttributes.add(String.valueOf(mCheckableItemsList.get(mSelectedTypePosition).get(i).getId()));
                    }
                }
            } else {
                Log.e(TAG, "getSelectedAttributeValues: mCheckableItemsList == null");
            }
        } else {
            Log.e(TAG, "getSelectedAttributeValues: mSelectedTypePosition == Default.UNSET_INT");
        }

        return selectedAttributes;
    }

    /**
     * The stored name is used only when `findOutSelectedTypePosition` searches for a match.
     */
    @Override
    public void setSelectedType(String type) {
        mType = type;
    }

    /**
     * Takes the first type whose name equals the stored one and makes it both the selected and the
     * edit position. If nothing matches, it returns false and leaves both positions unchanged. A
     * "-" name is reported as an error.
     */
    @Override
    public boolean findOutSelectedTypePosition() {
        boolean found = false;

        if (mTypes != null && !mType.equals("-")) {
            for (int i = 0; i < mTypes.size(); i++) {
                if (mTypes.get(i).getType().equals(mType)) {
                    mSelectedTypePosition = i;
                    mEditAlertDataSelectedPosition = i;
                    found = true;
                    break;
                }
            }
        } else {
            Log.e(TAG, "findOutSelectedTypePosition: mTypes == null || mType.equals(Default.UNSET_STRING)");
            mView.onError(R.string.errorHappened);
        }

        return found;
    }

    /**
     * The first call, when the slots do not exist yet, only creates them and returns -1. Later
     * calls return the stored value for the selected type.
     */
    @Override
    public Integer getSelectedAttributeValue() {
        Integer attributeValue = -1;
        if (mSelectedAttributeValues == null) {
            initSelectedAttributeValues();
        } else {
            if (mSelectedTypePosition != -1) {
                attributeValue = mSelectedAttributeValues.get(mSelectedTypePosition);
            }
        }

        return attributeValue;
    }

    /**
     * Keeps the given list object itself. A null argument keeps the previous selection and shows
     * an error.
     */
    @Override
    public void setCheckedGeofences(ArrayList<Geofence> checkedGeofences) {
        if (checkedGeofences != null) {
            mSelectedGeofences = checkedGeofences;
        } else {
            Log.e(TAG, "setCheckedGeofences: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Same rule as for geofences: the list reference is stored, and a null keeps the old value and
     * shows an error.
     */
    @Override
    public void setCheckedDriversChanged(ArrayList<Driver> checkedDriversChanged) {
        if (checkedDriversChanged != null) {
            mSelectedDriversChanged = checkedDriversChanged;
        } else {
            Log.e(TAG, "setCheckedDriversChanged: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Same rule as above. These events drive pre-checking in both the generated and the fetched
     * lists.
     */
    @Override
    public void setCheckedCustomEvents(ArrayList<EventCustom> checkedCustomEvents) {
        if (checkedCustomEvents != null) {
            mSelectedCustomEvents = checkedCustomEvents;
        } else {
            Log.e(TAG, "setCheckedCustomEvents: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Replaces the types only. Existing checkable lists and attribute slots keep their old sizes
     * and contents.
     */
    @Override
    public void setTypes(ArrayList<Type> types) {
        mTypes = types;
    }

    @Override
    public ArrayList<Type> getTypes() {
        return mTypes;
    }

    /**
     * Builds rows for the type at `position` from its first attribute's options. The rows are
     * appended to the selected type's list, and only for geofence, driver and custom types; any
     * other type adds nothing.
     */
    @Override
    public void generateCheckableItemList(int position) {
        if (position != -1) {
            if (mTypes != null && mTypes.size() >= position &&
                    mTypes.get(position).getAttributes() != null) {
                if (mSelectedTypePosition != -1) {
                    // `initCheckableList` grows the outer list only when `position` is not yet
                    // covered, so existing rows survive.
                    initCheckableList(position);
                    // The full row count for this type is the number of options. Once the list
                    // holds that many rows, regenerating appends nothing.
                    int maxSize = mTypes.get(position).getAttributes().get(0).getOptions().size();

                    for (int i = 0; i < maxSize; i++) {
                        if (mTypes.get(position).getAttributes().get(0).getOptions() != null) {
                            String val = mTypes.get(position).getAttributes().get(0).getOptions().get(i).getName();

                            CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                            checkableItemDTO.setItemText(val);
                            // The option id is converted with `Integer.valueOf` and is later
                            // compared as text against the ids of the edited alert.
                            checkableItemDTO.setId(Integer.valueOf(mTypes.get(position).getAttributes().get(0).getOptions().get(i).getId()));

                            // The type name decides which saved selection pre-checks the new row.
                            switch (mTypes.get(position).getType()) {
                                case "geofence_in":
                                case "geofence_out":
                                case "geofence_inout":

                                    if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize) {
                                        // add item
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        // The check is set after the row is added, which works
                                        // because the list holds this same object.
                                        checkableItemDTO.setChecked(isGeofenceSelected(position, checkableItemDTO.getId()));

                                    } else {// if edit alert, set already checked geofences list
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked());
                                    }
                                    break;
                                case "driver":
                                    if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize) {
                                        // add item
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        // Pre-checks the row from the edited alert's drivers,
                                        // using the same position rule.
                                        checkableItemDTO.setChecked(isDriverSelected(position, checkableItemDTO.getId()));

                                    } else {// if edit alert, set already checked drivers list
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked());
                                    }
                                    break;
                                case "custom":
                                    if (mCheckableItemsList.get(mSelectedTypePosition).size() < maxSize) {
                                        // add item
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        // Pre-checks the row from the edited alert's custom
                                        // events, as in the network path.
                                        checkableItemDTO.setChecked(isCustomEventSelected(position, checkableItemDTO.getId()));

                                    } else {// if edit alert, set already checked custom events list
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Log.e(TAG, "generateCheckableItemList: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                        }
                    }
                } else {
                    Log.e(TAG, "generateCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
                }
            } else {
                Log.e(TAG, "generateCheckableItemList: mTypes == null ||  mTypes.get(i).getAttributes() == null");
            }
        } else {
            Log.d(TAG, "generateCheckableItemList: position == null");
        }
    }

    /**
     * Returns true only at the edit position and only when an event's id equals the number as
     * text, so 7 matches "7". At any other position, or with no saved events, it returns false.
     */
    private boolean isCustomEventSelected(int position, int id) {
        boolean isCustomEventSelected = false;

        if (mSelectedCustomEvents != null && mEditAlertDataSelectedPosition != -1 &&
                mEditAlertDataSelectedPosition == position) {
            for (EventCustom customEvent : mSelectedCustomEvents) {
                if (String.valueOf(id).equals(customEvent.getId())) {
                    isCustomEventSelected = true;
                    break;
                }
            }
        }
        return isCustomEventSelected;
    }

    /**
     * Uses the same matching as `isCustomEventSelected`, applied to the edited alert's drivers.
     */
    private boolean isDriverSelected(int position, int id) {
        boolean isDriverSelected = false;

        if (mSelectedDriversChanged != null && mEditAlertDataSelectedPosition != -1 &&
                mEditAlertDataSelectedPosition == position) {
            for (Driver checkedChangedDriver : mSelectedDriversChanged) {
                if (String.valueOf(id).equals(checkedChangedDriver.getId())) {
                    isDriverSelected = true;
                    break;
                }
            }
        }
        return isDriverSelected;
    }

    /**
     * Creates the outer list if needed. When it has no slot yet for `position`, it appends one
     * empty list per type; for example, with 3 types and an empty outer list, position 1 gives 3
     * lists. Without types it shows an error instead.
     */
    private void initCheckableList(int position) {
        if (mCheckableItemsList == null) {
            // init list of list
            mCheckableItemsList = new ArrayList<>();
        }
        if (position != -1 && mCheckableItemsList.size() <= position) {
            if (mTypes != null) {
                for (int i = 0; i < mTypes.size(); i++) {
                    mCheckableItemsList.add(new ArrayList<CheckableItemDTO>());
                }
            } else {
                Log.e(TAG, "initCheckableList: mTypes == null");
                mView.onError(R.string.errorHappened);
            }
        }
    }

    /**
     * Uses the same matching as `isCustomEventSelected`, applied to the edited alert's geofences.
     */
    private boolean isGeofenceSelected(int position, int id) {
        boolean isGeofenceSelected = false;

        if (mSelectedGeofences != null && mEditAlertDataSelectedPosition != -1 &&
                mEditAlertDataSelectedPosition == position) {
            for (Geofence geofence : mSelectedGeofences) {
                if (String.valueOf(id).equals(geofence.getId())) {
                    isGeofenceSelected = true;
                    break;
                }
            }
        }
        return isGeofenceSelected;
    }
}
