/*
 * Connects the fields of an AddCustomEventActivity to views in its layout: the constructor looks
 * up eleven views by id and assigns them straight into the activity's fields, and unbind later
 * sets those same fields back to null. Construction must run on the UI thread before the activity
 * reads any of these fields, and unbind succeeds only once per binding.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddCustomEventActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private AddCustomEventActivity target;

  @UiThread
  public AddCustomEventActivity_ViewBinding(AddCustomEventActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or every
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCustomEventActivity_ViewBinding(AddCustomEventActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent under source, and the quoted field name is used
    // in that error; fields bound this way stay plain View.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // The AsType form also casts to the given class, failing if the found view is of another
    // class.
    target.showAlways = Utils.findRequiredViewAsType(source, R.id.showAlways, "field 'showAlways'", CheckBox.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", Spinner.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.addCustomEvent = Utils.findRequiredView(source, R.id.addCustomEvent, "field 'addCustomEvent'");
    target.contentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.paramName = Utils.findRequiredViewAsType(source, R.id.paramName, "field 'paramName'", EditText.class);
    target.comparison = Utils.findRequiredViewAsType(source, R.id.comparison, "field 'comparison'", Spinner.class);
    target.paramValue = Utils.findRequiredViewAsType(source, R.id.paramValue, "field 'paramValue'", EditText.class);
    target.addCondition = Utils.findRequiredView(source, R.id.addCondition, "field 'addCondition'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second call reaches the exception above.
    this.target = null;

    // Dropping each reference lets the views be collected even while the activity lives on.
    target.back = null;
    target.showAlways = null;
    target.protocol = null;
    target.message = null;
    target.addCustomEvent = null;
    target.contentLayout = null;
    target.list = null;
    target.paramName = null;
    target.comparison = null;
    target.paramValue = null;
    target.addCondition = null;
  }
}
