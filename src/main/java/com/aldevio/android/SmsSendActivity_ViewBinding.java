/*
 * Looks up the SMS send screen's views by id under a root view and stores them in the activity's
 * fields, then sets those fields back to null on unbind. Each lookup is required and fails if its
 * id is absent, so the constructor must run after the activity's layout is set; unbind may be
 * called only once.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.custom.SameSelectionSpinner;

public class SmsSendActivity_ViewBinding implements Unbinder {
  private SmsSendActivity target;

  @UiThread
  public SmsSendActivity_ViewBinding(SmsSendActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSendActivity_ViewBinding(SmsSendActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.send = Utils.findRequiredView(source, R.id.imageView_send, "field 'send'");
    target.actvDeviceName = Utils.findRequiredViewAsType(source, R.id.autoCompleteTextView_devices_name, "field 'actvDeviceName'", AutoCompleteTextView.class);
    target.sssTemplate = Utils.findRequiredViewAsType(source, R.id.sameSelectionSpinner_type, "field 'sssTemplate'", SameSelectionSpinner.class);
    target.messageEt = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageEt'", EditText.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.sms_main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a second unbind hits the check above and
    // throws.
    this.target = null;

    target.back = null;
    target.send = null;
    target.actvDeviceName = null;
    target.sssTemplate = null;
    target.messageEt = null;
    target.mainLayout = null;
  }
}
