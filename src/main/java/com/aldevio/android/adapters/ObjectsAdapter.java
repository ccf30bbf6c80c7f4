/*
 * Shows device groups in an animated expandable list. Each group row shows a title, a device count
 * and a checkbox that turns on every device in the group; each child row shows one device with a
 * checkbox, an engine icon, a coloured online dot and a menu click zone. Checkbox taps change
 * device_data.active on the model right away, tell the optional IDeviceListener, and send the
 * change through the API. A failed request flips the flag back and shows a Toast. The ItemFilter
 * rebuilds the displayed list from original by dropping devices that don't match, and setArray
 * replaces the displayed list with a copy sorted by group title and/or engine state.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.interfaces.IDeviceListener;
import com.aldevio.android.models.Device;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.IconColorHelper;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ObjectsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	
    private static final String TAG = ObjectsAdapter.class.getSimpleName();
    /**
     * A group with this many children or more, as counted by getChildrenCount, shows an arrow icon
     * instead of the plus/minus expand indicator.
     */
    public static final int MAX_NUMBER_OF_DEVICES = 150;
    
    /**
     * The unfiltered list that every filter pass starts from; both constructors point it at the
     * same list object as mItems, and setArray does not change it.
     */
    public ArrayList<GetDevicesItem> original;
    /**
     * The list actually displayed; every group and child lookup reads it, and publishResults and
     * setArray replace it.
     */
    ArrayList<GetDevicesItem> mItems;
    ItemFilter mFilter = new ItemFilter();
    public Context mContext;
    private LayoutInflater inflater;
    private IDeviceListener mListener = null;
	private  boolean shouldSortByABC = false;
	private boolean shouldSortByEngine = false;
	/**
	 * Fetched once from the application singleton when the adapter is built; getRealChildView
	 * writes each bound device's units into it.
	 */
	private MyPreferenceManager prefs = MainApplication.get().getPrefManager();
    
	/**
	 * Ids of devices whose flag toggleCheckedDevice has flipped and not yet cleared;
	 * addToReversedCheckedDevicesList keeps each id in it at most once.
	 */
	private ArrayList<Integer> mReversedCheckedDevices = new ArrayList<>();
	
    /**
     * Without a listener, mListener stays null and every listener callback below is skipped with
     * only a log line.
     */
    public ObjectsAdapter(Context context, ArrayList<GetDevicesItem> array) {
       mContext = context;
       mItems = array;
       original = array;

       inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ObjectsAdapter(Context context, ArrayList<GetDevicesItem> array, IDeviceListener listener) {
        mContext = context;
        mItems = array;
        original = array;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;
    }


    @Override
    @DebugLog
    public int getGroupCount() {
        // Counts groups in mItems, so after filtering only groups that still hold at least one
        // matching device are counted.
        return mItems.size();
    }

    @Override
    @DebugLog
    public GetDevicesItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    @DebugLog
    public Device getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).items.get(childPosition);
    }

    @Override
    @DebugLog
    public long getGroupId(int groupPosition) {
        // The id is just the position, so child ids below start again at 0 in every group.
        return groupPosition;
    }

    @Override
    @DebugLog
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    @DebugLog
    public boolean hasStableIds() {
        return true;
    }

    @Override
    @DebugLog
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final GetDevicesItem item = getGroup(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
        	Log.d(TAG, "getGroupView: convertView == null");
            convertView = inflater.inflate(R.layout.item_adapter_expandable_parent, parent, false);

            holder = new GroupViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.cbChecked = convertView.findViewById(R.id.checkbox);
            holder.ivExpandIndicator = convertView.findViewById(R.id.expand_indicator);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        
        // A recycled row may still carry another group's listener, so it is removed before
        // setChecked; otherwise resetting the box would fire that old listener for the wrong
        // group.
        holder.tvTitle.setText("");
        holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.greyDark));
        holder.cbChecked.setOnCheckedChangeListener(null);
        holder.cbChecked.setChecked(false);
        holder.ivExpandIndicator.setImageResource(R.drawable.expandable_group_minus);
        
        // For example, a group titled "Cars" with 3 devices shows "Cars (3)".
        holder.tvTitle.setText(item.title + " (" + item.items.size() + ")");
        holder.tvTitle.setTextColor(isExpanded ? 
        		ContextCompat.getColor(mContext, R.color.black) : 
        		ContextCompat.getColor(mContext, R.color.greyDark));
        // Checked only when every device in the group has active == 1; an empty group gives true
        // because the loop never runs.
        holder.cbChecked.setChecked(areAllDevicesSelected(groupPosition));
        
        // For example, 149 children show plus/minus by expansion state, while 150 show the arrow.
        if (getChildrenCount(groupPosition) < MAX_NUMBER_OF_DEVICES) {
	        holder.ivExpandIndicator.setImageResource(isExpanded ? R.drawable.expandable_group_minus
	                : R.drawable.expandable_group_plus);
        } else {
        	holder.ivExpandIndicator.setImageResource(R.drawable.arrow_right_blue);
        }
        
        holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @DebugLog
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	Log.d(TAG, "onCheckedChanged: groupPosition=" + groupPosition + ", isPressed=" + buttonView.isPressed());
            	Log.d(TAG, "onCheckedChanged: isPressed=" + buttonView.isPressed());
                // isPressed is true only for a real touch, so setChecked calls made while binding
                // never reach the model or the API.
                if(buttonView.isPressed()) {
                    onGroupCheckedChanged(isChecked, groupPosition);
                    // The flags are set first for the group, then the list overload sets them
                    // again, notifies, and sends one request for all the group's devices.
                    changeActiveDevice(getGroup(groupPosition).items, isChecked);
                }
            }
        });

        return convertView;
    }
    
    /**
     * Single-device path: the flag is updated locally and the listener is told before the request
     * is sent, so the row changes at once; a non-2xx status or a transport failure sends the item
     * to the matching failure handler, which flips the flag back.
     */
    @DebugLog
    private void changeActiveDevice(final Device item, boolean isChecked) {
    	
	    if(item != null) {
	        item.device_data.active = isChecked ? 1 : 0;
	        notifyDataSetChanged();

	        if(mListener != null) {
	            mListener.onDeviceChangeActive(item.id, isChecked);
	        }else{
	        	Log.d(TAG, "mListener == null");
	        }
	
	        // The API key is read from DataSaver under "api_key" and cast to String, and the
	        // language comes from LanguageHelper; both are read anew on every request.
	        Call<Void> call = API.get(mContext).changeActiveDevice(
	        		(String) DataSaver.getInstance(mContext).load("api_key"),
	                LanguageHelper.getLanguage(mContext),
	                item.id,
	                isChecked);
	
	        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread
	        // by default, so the failure handler can notify the adapter and show a Toast.
	        call.enqueue(new Callback<Void>() {
	            @Override
	            public void onResponse(Call<Void> call, Response<Void> response) {
	            	Log.d(TAG, "onResponse: ");
	                // A reply with an error status is treated like a network failure; a successful
	                // reply changes nothing, since the local state is already set.
	                if (!response.isSuccessful()) {
	                    Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
	                    onChangeActiveDeviceFailure(item, isChecked, item.id);
	                }
	            }
	
	            @Override
	            public void onFailure(Call<Void> call, Throwable t) {
	            	Log.d(TAG, "onFailure: ");
	                onChangeActiveDeviceFailure(item, isChecked, item.id);
	            }
	        });
	    }else{
	    	Log.d(TAG, "changeActiveDevice: item == null");
	    }
    }

    /**
     * With two or more devices one request carries all their ids; exactly one device goes through
     * the single-device overload; a null or empty list only logs.
     */
    @DebugLog
	private void changeActiveDevice(final ArrayList<Device> items, boolean isChecked) {
		
		if(items != null &&  items.size() > 0) {
	        if(items.size() > 1) {
	            // Ids are collected in the order of items and the same list goes to the listener,
	            // the API call and the failure handler.
	            final ArrayList<Integer> itemsList = new ArrayList<>();
	            for (Device item : items) {
	                item.device_data.active = isChecked ? 1 : 0;
	                itemsList.add(item.id);
	            }
	            notifyDataSetChanged();
	    
	            if(mListener != null) {
	                mListener.onDeviceChangeActive(itemsList, isChecked);
	            }else{
	            	Log.d(TAG, "mListener == null");
	            }
	            
	            Call<Void> call = API.get(mContext).changeActiveDevice(
	            		(String) DataSaver.getInstance(mContext).load("api_key"),
	                    LanguageHelper.getLanguage(mContext),
	                    itemsList,
	                    isChecked);
	    
	            call.enqueue(new Callback<Void>() {
	                @Override
	                public void onResponse(Call<Void> call, Response<Void> response) {
	                	Log.d(TAG, "onResponse: ");
	                    if (!response.isSuccessful()) {
	                    	Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
	                        onChangeActiveDeviceFailure(items, isChecked, itemsList);
	                    }
	                }
	    
	                @Override
		            public void onFailure(Call<Void> call, Throwable t) {
		            	Log.d(TAG, "onFailure: ");
	                    onChangeActiveDeviceFailure(items, isChecked, itemsList);
	                }
	            });
	        } else {
	            // A one-element list is delegated, so the listener gets the int-id callback rather
	            // than the list one.
	            changeActiveDevice(items.get(0), isChecked);
	        }
		}else{
			Log.d(TAG, "changeActiveDevice: items == null");
		}
	}

	/**
	 * Sets every device to the opposite of isChecked, e.g. a failed check (true) leaves all of
	 * them at active 0, then tells the listener !isChecked for the same ids and shows the error
	 * Toast.
	 */
	@DebugLog
	private void onChangeActiveDeviceFailure(ArrayList<Device> items, boolean isChecked, ArrayList<Integer> itemsIds) {

		for(Device item : items){
			item.device_data.active = isChecked ? 0 : 1;
		}
	    notifyDataSetChanged();
	
	    if(mListener != null) {
	        mListener.onDeviceChangeActive(itemsIds, !isChecked);
	    }else{
	    	Log.d(TAG, "mListener == null");
	    }
	    
	    Toast.makeText(mContext, mContext.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same rollback for one device; the boxed id is unboxed with intValue so the int overload of
	 * the listener is called.
	 */
	@DebugLog
	private void onChangeActiveDeviceFailure(Device item, boolean isChecked, Integer itemId) {

	    item.device_data.active = isChecked ? 0 : 1;
	    notifyDataSetChanged();
	
	    if(mListener != null) {
	        mListener.onDeviceChangeActive(itemId.intValue(), !isChecked);
	    }else{
	    	Log.d(TAG, "mListener == null");
	    }
	    
	    Toast.makeText(mContext, mContext.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Binds one device row, reusing the ChildViewHolder stored in the view's tag when a recycled
	 * view is passed in.
	 */
	@Override
    @DebugLog
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View resultView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.item_adapter_objects_child, parent, false);

            holder = new ChildViewHolder();
            holder.tvTitle = resultView.findViewById(R.id.title);
            holder.cbChecked = resultView.findViewById(R.id.checkbox);
            holder.vThreeDots =  resultView.findViewById(R.id.three_dots_clickzone);
            holder.ivEngine = resultView.findViewById(R.id.engine_status);
            holder.vOnline = resultView.findViewById(R.id.onlineImageView);

            resultView.setTag(holder);
        } else {
            holder = (ChildViewHolder) resultView.getTag();
        }

        final Device item = getChild(groupPosition, childPosition);

        // save units from device to prefs
        prefs.setUnitOfDistance(item.unit_of_distance);
        // Each bound row writes these same preference keys, so the units of the most recently
        // bound device are the ones left stored.
        prefs.setUnitOfCapacity(item.unit_of_capacity);
        prefs.setUnitOfAltitude(item.unit_of_altitude);
        // The speed unit is taken from the device's distance_unit_hour field.
        prefs.setUnitOfSpeed(item.distance_unit_hour);

        holder.tvTitle.setText("");
        // The listener is cleared before the reset for the same reason as in getGroupView: a
        // recycled row's old listener must not fire for this device.
        holder.cbChecked.setOnCheckedChangeListener(null);
        holder.cbChecked.setChecked(false);
        holder.vThreeDots.setOnClickListener(null);
        holder.ivEngine.setVisibility(View.INVISIBLE);

        Drawable backgroundDrawable = holder.vOnline.getBackground();
        // The online dot starts red here and is recoloured below once the device's colour is
        // known.
        backgroundDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.SRC_IN);


        if(item.name != null)
            holder.tvTitle.setText(item.name);



        // The engine icon shows only for the strings "true" or "false", ignoring case. Any other
        // value or null leaves it INVISIBLE. For "false" the image is cleared, as the layout has it.
        if(item.engine_status != null){

            if(item.engine_status.equalsIgnoreCase("true"))
            {
                holder.ivEngine.setVisibility(View.VISIBLE);
                holder.ivEngine.setImageResource(R.drawable.engine_active);
            }
            else if(item.engine_status.equalsIgnoreCase("false"))
            {
                holder.ivEngine.setVisibility(View.VISIBLE);
                holder.ivEngine.setImageDrawable(null);
            }
        }

        // Only active == 1 checks the box; any other value leaves it unchecked.
        holder.cbChecked.setChecked(item.device_data.active == 1);

        backgroundDrawable = holder.vOnline.getBackground();
        int colorCode;

        // With icon_colors present the helper is given them first and the colour is picked by
        // online status; otherwise it comes from icon_color alone.
        if ( item.icon_colors != null) {
        	IconColorHelper.mapIconColorByActiveState(mContext, item.icon_colors);
        	colorCode = IconColorHelper.getColorCodeByOnlineStatus(mContext, item.online);
        }else {
        	colorCode = IconColorHelper.getColorCode(mContext, item.icon_color);
        }

        // -1 is the helper's value for no colour, which falls back to red.
        if(colorCode == -1)
            colorCode = ContextCompat.getColor(mContext, R.color.red);

        backgroundDrawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);


        // The three-dots zone reports this device's id with false to onDeviceSelected; rows
        // themselves are not selectable.
        holder.vThreeDots.setOnClickListener(v -> {
        	if(mListener != null)
                mListener.onDeviceSelected(item.id, false);
            else
                Log.d(TAG, "mListener == null");
        });

        holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @DebugLog
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "onCheckedChanged: childPosition=" + childPosition + "\n" + ", " +
						"isPressed=" + buttonView.isPressed());
                // As in the group listener, only a real touch changes the device; binding-time
                // setChecked calls are ignored.
                if(buttonView.isPressed()) {
					changeActiveDevice(item, isChecked);
                }
            }
        });

        return resultView;
    }

	/**
	 * Walks the group's devices in mItems and stops at the first one whose active is not 1.
	 */
	@DebugLog
	private boolean areAllDevicesSelected(int groupPosition) {
		
		boolean allSelected = true;
		ArrayList<Device> devicesForGroup = getChildrenForGroup(groupPosition);
		
		for(Device device : devicesForGroup){
			if(device.device_data.active != 1){
				allSelected = false;
				break;
			}
		}
		
		return allSelected;
	}

	/**
	 * Sets active to 1 or 0 on every device of the displayed group. It only changes the models;
	 * the caller's changeActiveDevice then notifies the adapter and the listener and sends the
	 * request.
	 */
	@DebugLog
	private void onGroupCheckedChanged(boolean isChecked, int groupPosition) {
		
		if(isChecked){									// Selected
			
			ArrayList<Device> devicesForGroup = getChildrenForGroup(groupPosition);
			ArrayList<Integer> activeDeviceIds = new ArrayList<>();
			
			for(int i = 0; i < devicesForGroup.size(); i++){
				Device device = devicesForGroup.get(i);
				activeDeviceIds.add(getChild(groupPosition, i).id);
				device.device_data.active = 1;
				activeDeviceIds.add(device.id);
			}
		}else{
			
			ArrayList<Device> devicesForGroup = getChildrenForGroup(groupPosition);
			ArrayList<Integer> activeDeviceIds = new ArrayList<>();
			for(int i = 0; i < devicesForGroup.size(); i++) {
				Device device = devicesForGroup.get(i);
				activeDeviceIds.add(getChild(groupPosition, i).id);
				device.device_data.active = 0;
				activeDeviceIds.add(device.id);
			}
		}
	}

	/**
	 * Alternates per device id: the first call flips the flag and records the id, and the next
	 * call only clears the record without flipping. E.g. id 7 with active 1: call → 0 and
	 * recorded; call → unrecorded and still 0; call → 1 again.
	 */
	@DebugLog
	private void toggleCheckedDevice(Device device) {
		
		if(!findInReversedCheckedDevicesList(device.id)){
			device.device_data.active = device.device_data.active == 1 ? 0 : 1;
			Log.d(TAG, "onResponse: device_data.active=" + device.device_data.active);
			if(!addToReversedCheckedDevicesList(device.id)){
				Log.d(TAG, "toggleCheckedDevice: error in addToReversedCheckedDevicesList() ");
			}
			notifyDataSetChanged();
		}else if(!removeFromReversedCheckedDevicesList(device.id)){
			Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");
		}
		
	}

	/**
	 * Linear search that removes the first matching id; returns false when the id is absent.
	 */
	@DebugLog
	private boolean removeFromReversedCheckedDevicesList(int deviceId) {
		
		boolean deleted = false;
		
		for(int i = 0; i < mReversedCheckedDevices.size(); i++){
			final int id = mReversedCheckedDevices.get(i);
			
			if(id == deviceId){
				deleted = true;
				mReversedCheckedDevices.remove(i);
				break;
			}
		}
		
		return deleted;
	}

	/**
	 * Returns false and adds nothing when the id is already present, which keeps the list free of
	 * duplicates.
	 */
	@DebugLog
	private boolean addToReversedCheckedDevicesList(int deviceId) {
		
		boolean added = false;
		boolean found = false;
		//Loop through array
		for(int i = 0; i < mReversedCheckedDevices.size(); i++){
			int id = mReversedCheckedDevices.get(i);
			if(id == deviceId){
				found = true;
				break;
			}
		}
		if(!found){						// If not found, add to mReversedCheckedDevices array
			mReversedCheckedDevices.add(deviceId);
			added = true;
		}
		
		return added;
	}

	@DebugLog
	private boolean findInReversedCheckedDevicesList(int deviceId) {
		
		boolean found = false;
		
		for(int i = 0; i < mReversedCheckedDevices.size(); i++){
			int id = mReversedCheckedDevices.get(i);
			if(id == deviceId){
				found = true;
				break;
			}
		}
		
		return found;
	}

	@Override
    @DebugLog
    public int getRealChildrenCount(int groupPosition) {
        // Reads the children of the displayed list, so the count drops after filtering.
        return mItems.get(groupPosition).items.size();
    }
	
	/**
	 * Returns devices for group
	 */
	private ArrayList<Device> getChildrenForGroup(int groupPosition) {
		return mItems.get(groupPosition).items;
	}

    @Override
    @DebugLog
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can't be selected; the user acts through the checkbox and the three-dots zone
        // instead.
        return false;
    }

//	Filter Section
	
	public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * mItems is only replaced on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        @DebugLog
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-cased once here and passed to fitForFilter for every device.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            ArrayList<GetDevicesItem> nlist = new ArrayList<>();

            // Each group goes through GetDevicesItem's copy constructor before its children are
            // removed below, so groups are dropped from this new list rather than from original.
            for (GetDevicesItem item : original) {
                nlist.add(new GetDevicesItem(item));
            }

            final Iterator<GetDevicesItem> groupItems = nlist.iterator();

            
            while (groupItems.hasNext()) {
            	GetDevicesItem group = groupItems.next();
				final Iterator<Device> childItems = group.items.iterator();
				while (childItems.hasNext()) {
					Device child = childItems.next();
					// Devices that fail fitForFilter are removed, then any group left empty is
					// removed too. E.g. a group with devices A and B where only B matches keeps
					// just B; if neither matches, the group disappears.
					if (!child.fitForFilter(filterString)) {
						childItems.remove();
					}
				}
				if (group.items.size() == 0) {
					groupItems.remove();
				}
			}
			

            results.values = nlist;
            // The count is the number of remaining groups, not devices.
            results.count = nlist.size();

            return results;
        }

        @Override
        @DebugLog
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast matches the ArrayList built in performFiltering; the new list replaces the
            // displayed one and the views are redrawn.
            mItems = (ArrayList<GetDevicesItem>) results.values;
            notifyDataSetChanged();
        }

    }
    
    /**
     * Cached in each row's tag so a recycled view skips the findViewById lookups.
     */
    private static final class GroupViewHolder {
        TextView tvTitle;
        ImageView ivExpandIndicator;
        CheckBox cbChecked;
    }

    private static final class ChildViewHolder {
        TextView tvTitle;
        CheckBox cbChecked;
        View vOnline;
        View vThreeDots;
        ImageView ivEngine;
    }

    @DebugLog
    public ArrayList<GetDevicesItem> getArray() {
        return mItems;
    }

    @DebugLog
	public void setArray(ArrayList<GetDevicesItem> array) {

		// Only the outer list is copied, so the title sort leaves the caller's list order alone,
		// but the engine sort below reorders each group's own items list in place.
		ArrayList<GetDevicesItem> sortedItems = new ArrayList<>(array);
		if(shouldSortByABC){
			// Case-insensitive title order, e.g. "alpha", "Beta", "gamma".
			Collections.sort(sortedItems, (o1, o2) ->
					o1.title.compareToIgnoreCase(o2.title));
		}
		if(shouldSortByEngine){
			for(int i = 0; i < sortedItems.size(); i++){
				// Order is: null engine_status first, then any value that is not "true" (ignoring
				// case, per Boolean.parseBoolean), then "true". E.g. ["true", null, "false"]
				// becomes [null, "false", "true"]; Collections.sort is stable, so equal devices
				// keep their order.
				Collections.sort(sortedItems.get(i).items, new Comparator<Device>() {
					@Override
					public int compare(Device o1, Device o2) {
						
						int result = 0;
						
						if(o1.engine_status == null && o2.engine_status == null){
							return result;
						}else if(o1.engine_status == null){
							return -1;
						}else if(o2.engine_status == null){
							return 1;
						}
						
						boolean val1 = Boolean.parseBoolean(o1.engine_status);					// val1 on = true off = false
						boolean val2 = Boolean.parseBoolean(o2.engine_status);					// val2 on = true off = false
						
						if(val1 && !val2){					// off < on
							result = 1;
						}else if(!val1 && val2){
							result = -1;
						}
						
						return result;
					}
				});
			}
		}
		// Only mItems changes: original keeps the old list, so a later filter pass starts from it,
		// and no notifyDataSetChanged is called here.
		mItems = sortedItems;
	}

	@DebugLog
	public void setShouldSortByABC(boolean shouldSortByABC) {
		// Both sort flags are read only by setArray, so a change takes effect on the next setArray
		// call.
		this.shouldSortByABC = shouldSortByABC;
	}

	@DebugLog
	public boolean getShouldSortByABC() {
		return shouldSortByABC;
	}

	@DebugLog
	public boolean getShouldSortByEngine() {
		return shouldSortByEngine;
	}
	
	@DebugLog
	public void setShouldSortByEngine(boolean shouldSortByEngine) {
		this.shouldSortByEngine = shouldSortByEngine;
	}
	
}
