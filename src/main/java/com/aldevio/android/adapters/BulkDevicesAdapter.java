/*
 * Lists devices with a checkbox that turns each device's active state on or off on the server,
 * plus a menu zone that reports the tapped device to the fragment and, when the context implements
 * IDeviceListener, to the context. A user tap on a checkbox sends changeActiveDevice through
 * Retrofit. On success the model's active flag flips. On an error response or a failure,
 * toggleCheckedDevice records the device id in mReversedCheckedDevices and flips the checkbox
 * back. That flip fires the listener again, and the recorded id marks it as the undo, so it is
 * used up without a new request. filter rebuilds the shown rows from an unfiltered copy.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.fragments.BulkDevicesFragment;
import com.aldevio.android.interfaces.IDeviceListener;
import com.aldevio.android.models.Device;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.IconColorHelper;
import com.aldevio.android.utils.LanguageHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BulkDevicesAdapter extends RecyclerView.Adapter<BulkDevicesAdapter.MyViewHolder> {

    private static final String TAG = BulkDevicesAdapter.class.getSimpleName();
    /**
     * Rows currently shown. filter clears and refills this list.
     */
    private ArrayList<Device> deviceArrayList;
    /**
     * Full list that filter searches. Both lists are copies of the constructor argument, so
     * filtering never changes the caller's list.
     */
    private ArrayList<Device> originalDeviceArrayList;
    /**
     * Ids of devices whose checkbox is being flipped back in code after a failed request.
     * addToReversedCheckedDevicesList refuses duplicates, so each id appears at most once.
     */
    private ArrayList<Integer> mReversedCheckedDevices = new ArrayList<>();
    private BulkDevicesFragment fragment;
    private Context context;

    boolean valid = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View onlineImageView;
        public CheckBox checkBox;
        public View threeDots;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            onlineImageView = view.findViewById(R.id.onlineImageView);
            checkBox = view.findViewById(R.id.checkbox);
            threeDots = view.findViewById(R.id.three_dots_clickzone);
        }
    }

    public BulkDevicesAdapter(ArrayList<Device> deviceArrayList, Context context, BulkDevicesFragment fragment) {
        this.deviceArrayList = new ArrayList<>(deviceArrayList);
        this.originalDeviceArrayList = new ArrayList<>(deviceArrayList);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    @DebugLog
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_objects_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    @DebugLog
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Drawable backgroundDrawable = holder.onlineImageView.getBackground();
        final CheckBox checkbox = holder.checkBox;
        final Device item = deviceArrayList.get(position);

        // An active value of 1 shows as checked, and any other value as unchecked.
        checkbox.setChecked(item.device_data.active == 1);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @DebugLog
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: ");
                /* isChecked - state of the checkbox that has just been pressed.
                if (buttonView.isPressed()) - means that user pressed on checkbox. */
                // The change a failed request's undo makes is not pressed, and uses up its mark here.
                if (buttonView.isPressed() || findInReversedCheckedDevicesList(item.id)) {
                    // A recorded id means this change is the undo from toggleCheckedDevice.
                    // Removing the id lets the next user tap on this device send a request again.
                    if (findInReversedCheckedDevicesList(item.id)) {
                        if (!removeFromReversedCheckedDevicesList(item.id)) {
                            Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");
                        }
                    } else {
                        // Sends the new checked state for this device, using the saved api_key and
                        // the current language. The checkbox already shows the new state while the
                        // call is pending.
                        Call<Void> call = API.get(context).changeActiveDevice(
                                (String) DataSaver.getInstance(context).load("api_key"),
                                LanguageHelper.getLanguage(context),
                                item.id,
                                isChecked);

                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful()) {
                                    // Toggles the stored flag, e.g. active 0 becomes 1 after a
                                    // successful check, so a later rebind shows the state the
                                    // server accepted.
                                    item.device_data.active = item.device_data.active == 1 ? 0 : 1;
                                } else {
                                    Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                    // Records the id and flips the checkbox back. That flip calls
                                    // onCheckedChanged synchronously with isPressed false, where
                                    // the id is found and removed.
                                    toggleCheckedDevice(item.id, checkbox);
                                    Toast.makeText(context, context.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "onFailure: ");
                                toggleCheckedDevice(item.id, checkbox);
                                Toast.makeText(context, context.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "onCheckedChanged: buttonView.isPressed()=false");
                }
            }
        });

        holder.threeDots.setOnClickListener(new View.OnClickListener() {
            @DebugLog
            @Override
            public void onClick(View v) {
                // The fragment is told first. The context is notified only when it implements
                // IDeviceListener; otherwise the tap reaches the fragment alone.
                fragment.itemSelected(item.id);
                if (context instanceof IDeviceListener) {
                    ((IDeviceListener) context).onDeviceSelected(item.id, true);
                }
            }
        });

        int colorCode;
        // With per-state icon colors, the colors are mapped first and the code is then picked by
        // online status. Otherwise the single icon_color is looked up.
        if (item.icon_colors != null) {
            IconColorHelper.mapIconColorByActiveState(context, item.icon_colors);
            colorCode = IconColorHelper.getColorCodeByOnlineStatus(context, item.online);
        } else {
            colorCode = IconColorHelper.getColorCode(context, item.icon_color);
        }

        // default marker is red
        if (colorCode == -1) {
            colorCode = ContextCompat.getColor(context, R.color.red);
        }

        // SRC_IN keeps the background's shape and paints it entirely in colorCode.
        backgroundDrawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);

        holder.title.setText(deviceArrayList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return deviceArrayList.size();
    }

    //===========
    // Search
    //===========

    public void filter(String text) {
        // Clears first and then refills from the full list. Empty text restores every device;
        // otherwise only names containing the text are kept, e.g. "car" matches "My Car 2". A null
        // text, or a device with a null name, throws NullPointerException.
        deviceArrayList.clear();
        if (text.isEmpty()) {
            deviceArrayList.addAll(originalDeviceArrayList);
        } else {
            // Both sides are lowercased, so the match ignores case.
            text = text.toLowerCase();
            for (Device item : originalDeviceArrayList) {
                if (item.name.toLowerCase().contains(text)) {
                    deviceArrayList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    //===========
    // Backup if callbacks failed
    //===========

    @DebugLog
    private void toggleCheckedDevice(int id, CheckBox cb) {
        // If the id is not yet recorded, it is recorded and the checkbox flipped, and the listener
        // then removes the record. If the id is already recorded, only the record is dropped and
        // the checkbox stays as it is.
        if (!findInReversedCheckedDevicesList(id)) {
            if (!addToReversedCheckedDevicesList(id)) {
                Log.d(TAG, "toggleCheckedDevice: error in addToReversedCheckedDevicesList() ");
            }
            cb.setChecked(!cb.isChecked());
        } else {
            if (!removeFromReversedCheckedDevicesList(id)) {
                Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");
            }
        }
    }

    @DebugLog
    private boolean removeFromReversedCheckedDevicesList(int deviceId) {
        boolean deleted = false;
        // Linear scan that removes the first match only, which is enough because ids are never
        // stored twice. Returns false when the id is absent.
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            int id = mReversedCheckedDevices.get(i);
            if (id == deviceId) {
                deleted = true;
                mReversedCheckedDevices.remove(i);
                break;
            }
        }

        return deleted;
    }

    @DebugLog
    private boolean addToReversedCheckedDevicesList(int deviceId) {
        // Returns false, and adds nothing, when the id is already present.
        boolean added = false;
        boolean found = false;
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            int id = mReversedCheckedDevices.get(i);
            if (id == deviceId) {
                found = true;
                break;
            }
        }
        if (!found) {
            mReversedCheckedDevices.add(deviceId);
            added = true;
        }

        return added;
    }

    @DebugLog
    private boolean findInReversedCheckedDevicesList(int deviceId) {
        boolean found = false;
        // Linear scan over the recorded ids; true on the first match.
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            int id = mReversedCheckedDevices.get(i);
            if (id == deviceId) {
                found = true;
                break;
            }
        }

        return found;
    }
}
