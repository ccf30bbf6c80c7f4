/*
 * Binds the GpsSendActivity fields to views in its layout by resource id. By default the search
 * starts from the window's decor view, and a given source view can be used instead. Typed lookups
 * check the class of each view, so a layout change that swaps a widget's class fails at bind time
 * instead of at first use. unbind() nulls every field and may be called only once.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.custom.SameSelectionSpinner;

public class GpsSendActivity_ViewBinding implements Unbinder {
  private GpsSendActivity target;

  @UiThread
  public GpsSendActivity_ViewBinding(GpsSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GpsSendActivity_ViewBinding(GpsSendActivity target, View source) {
    this.target = target;

    target.vBack = Utils.findRequiredView(source, R.id.imageView_back, "field 'vBack'");
    target.vSend = Utils.findRequiredView(source, R.id.imageView_send, "field 'vSend'");
    // The field name differs from the id it reads, so renaming either one means editing this line.
    target.rlLoading = Utils.findRequiredView(source, R.id.loading_layout, "field 'rlLoading'");
    target.actvDeviceName = Utils.findRequiredViewAsType(source, R.id.autoCompleteTextView_devices_name, "field 'actvDeviceName'", AutoCompleteTextView.class);
    // The view must be a SameSelectionSpinner, so a plain Spinner under this id fails the type
    // check.
    target.sssType = Utils.findRequiredViewAsType(source, R.id.sameSelectionSpinner_type, "field 'sssType'", SameSelectionSpinner.class);
    target.llParameterContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_parameter_container, "field 'llParameterContainer'", LinearLayout.class);
    // Needs R.id.gprs_send_main_layout to be a RelativeLayout or a subclass of it.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.gprs_send_main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GpsSendActivity target = this.target;
    // Guards against a second unbind() after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBack = null;
    target.vSend = null;
    target.rlLoading = null;
    target.actvDeviceName = null;
    target.sssType = null;
    target.llParameterContainer = null;
    target.mainLayout = null;
  }
}
