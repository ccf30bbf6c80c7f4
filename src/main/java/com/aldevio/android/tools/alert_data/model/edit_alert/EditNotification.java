/*
 * Gson model for one channel's "active" flag, kept as a raw string; the presenter treats "1" as
 * on.
 */
package com.aldevio.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditNotification{

	@Expose
	@SerializedName("active")
	String mActive;

	public String isActive(){
		return mActive;
	}

	public void setActive(String active){
		this.mActive = active;
	}

}
