/*
 * Gson model holding one "value" string, which stays "-" when the JSON omits it.
 */
package com.aldevio.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Default{

	@SerializedName("value")
	@Expose
	private String mValue = "-";

	public String getValue(){
		return mValue;
	}
	public void setValue(String value){
		this.mValue = value;
	}
}
