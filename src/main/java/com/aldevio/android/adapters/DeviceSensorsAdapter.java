/*
 * Lists a device's sensors in a RecyclerView, each row showing an icon-font glyph for the sensor
 * type, its name and its value. bind first resets the row to a default glyph and "-" texts, so a
 * recycled row keeps nothing from its last sensor. It then picks the glyph string from the type,
 * and from scale_value for battery and gsm. The adapter keeps the caller's list, so clear and
 * addAll edit that list directly and then redraw all rows.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.android.R;
import com.aldevio.android.models.Sensor;
import com.aldevio.android.utils.FontManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class DeviceSensorsAdapter extends RecyclerView.Adapter<DeviceSensorsAdapter.ViewHolder> {

    private static final String TAG = DeviceSensorsAdapter.class.getSimpleName();
    /**
     * The caller's list, not a copy.
     */
    private final ArrayList<Sensor> mList;
    /**
     * Used to read glyph strings and load the icon font in bind.
     */
    private final Context mContext;

    public DeviceSensorsAdapter(ArrayList<Sensor> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public DeviceSensorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sensor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceSensorsAdapter.ViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @DebugLog
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @DebugLog
    public void addAll(ArrayList<Sensor> list) {
        // Clears before adding, so addAll replaces the content. Repeated refreshes therefore do
        // not duplicate rows.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvImage, tvTitle, tvValue;
        View vSeparator;

        ViewHolder(View view) {
            super(view);
            tvImage = view.findViewById(R.id.textView_sensor_icon);
            tvTitle = view.findViewById(R.id.textView_sensor_label);
            tvValue = view.findViewById(R.id.textView_sensor_value);
            vSeparator = view.findViewById(R.id.view_separator);
        }

        @DebugLog
        void bind(Sensor item) {
            // set defaults
            String code = mContext.getString(R.string.icon_moon_signal);
            // The glyph strings only show as icons in this font. It is set on every bind, whatever
            // the type turns out to be.
            tvImage.setTypeface(FontManager.getTypeface(mContext, "icomoon.ttf"));
            tvImage.setText(code);
            // Defaults for a null item or a null type. A known type with a null name or value also
            // keeps its "-".
            tvTitle.setText(Html.fromHtml("-"));
            tvValue.setText("-");
            // hide separator for the last item
            if (getAdapterPosition() == mList.size() - 1) {
                vSeparator.setVisibility(View.GONE);
            } else {
                vSeparator.setVisibility(View.VISIBLE);
            }

            if (item != null) {
                if (item.type != null) {
                    // A type matching no case keeps the default signal glyph. The null check above
                    // is needed because a switch on a null String throws NullPointerException.
                    switch (item.type) {
                        case "none":
                            code = mContext.getString(R.string.icon_moon_signal);
                            break;
                        case "numerical":
                            code = mContext.getString(R.string.icon_moon_odometer);
                            break;
                        case "textual":
                            code = mContext.getString(R.string.icon_moon_textual);
                            break;
                        case "acc":
                            code = mContext.getString(R.string.icon_moon_ignition);
                            break;
                        case "odometer":
                            code = mContext.getString(R.string.icon_moon_odometer);
                            break;
                        case "speed":
                            code = mContext.getString(R.string.icon_moon_speed);
                            break;
                        case "fuel_tank":
                            code = mContext.getString(R.string.icon_moon_fuel);
                            break;
                        case "fuel_tank_calibration":
                            code = mContext.getString(R.string.icon_moon_fuel);
                            break;
                        case "battery":
                            // Switching on scale_value unboxes it, so the null check prevents a
                            // NullPointerException. Levels 0 to 5 pick their own glyph, other
                            // values get the plain battery glyph, and null keeps the default
                            // signal glyph.
                            if (item.scale_value != null) {
                                switch (item.scale_value) {
                                    case 0:
                                        code = mContext.getString(R.string.icon_moon_battery_0);
                                        break;
                                    case 1:
                                        code = mContext.getString(R.string.icon_moon_battery_1);
                                        break;
                                    case 2:
                                        code = mContext.getString(R.string.icon_moon_battery_2);
                                        break;
                                    case 3:
                                        code = mContext.getString(R.string.icon_moon_battery_3);
                                        break;
                                    case 4:
                                        code = mContext.getString(R.string.icon_moon_battery_4);
                                        break;
                                    case 5:
                                        code = mContext.getString(R.string.icon_moon_battery_5);
                                        break;
                                    default:
                                        code = mContext.getString(R.string.icon_moon_battery);
                                        break;
                                }
                            } else {
                                Log.d(TAG, "getView: item.scale_value == null");
                            }
                            break;
                        case "satellites":
                            code = mContext.getString(R.string.icon_moon_signal);
                            break;
                        case "gsm":
                            if (item.scale_value != null) {
                                // Values outside 0 to 5 use the level-5 glyph, e.g. a scale_value
                                // of 7 shows the same as 5. Null keeps the default signal glyph.
                                switch (item.scale_value) {
                                    case 0:
                                        code = mContext.getString(R.string.icon_moon_gsm_0);
                                        break;
                                    case 1:
                                        code = mContext.getString(R.string.icon_moon_gsm_1);
                                        break;
                                    case 2:
                                        code = mContext.getString(R.string.icon_moon_gsm_2);
                                        break;
                                    case 3:
                                        code = mContext.getString(R.string.icon_moon_gsm_3);
                                        break;
                                    case 4:
                                        code = mContext.getString(R.string.icon_moon_gsm_4);
                                        break;
                                    case 5:
                                        code = mContext.getString(R.string.icon_moon_gsm_5);
                                        break;
                                    default:
                                        code = mContext.getString(R.string.icon_moon_gsm_5);
                                        break;
                                }
                            } else {
                                Log.d(TAG, "getView: item.scale_value == null");
                            }
                            break;
                        case "ignition":
                            code = mContext.getString(R.string.icon_moon_ignition);
                            break;
                        case "engine_hours":
                            code = mContext.getString(R.string.icon_moon_engine_hours);
                            break;
                        case "engine":
                            code = mContext.getString(R.string.icon_moon_engine);
                            break;
                        case "door":
                            code = mContext.getString(R.string.icon_moon_doors);
                            break;
                        case "tachometer":
                            code = mContext.getString(R.string.icon_moon_tachometer);
                            break;
                        case "temperature":
                            code = mContext.getString(R.string.icon_moon_temperature);
                            break;
                        case "harsh_breaking":
                            code = mContext.getString(R.string.icon_moon_rpm);
                            break;
                        case "harsh_aAcceleration":
                            code = mContext.getString(R.string.icon_moon_speed);
                            break;
                        case "seatbelt":
                            code = mContext.getString(R.string.icon_moon_seatbelt);
                            break;
                    }

                    // Written again because the default glyph was set before the type was known.
                    tvImage.setText(code); // set image for sensor type

                    // The name is parsed as HTML, so markup in it shows formatted rather than as
                    // tags.
                    if (item.name != null) tvTitle.setText(Html.fromHtml(item.name));

                    // HTML is parsed and then flattened to a plain string, which decodes entities
                    // but drops styling, e.g. "5 &lt; 6" shows as "5 < 6".
                    if (item.value != null) tvValue.setText(Html.fromHtml(item.value).toString());
                } else {
                    Log.d(TAG, "getView: item.type == null");
                }
            } else {
                Log.d(TAG, "getView: item == null");
            }

        }
    }
}
