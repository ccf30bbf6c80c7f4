/*
 * Binds five views from AddDeviceActivity's layout to its fields by id and clears them again on
 * unbind, in the same construct-then-release order as other bindings of this kind.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // The one-argument form searches the whole decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an ExpandableListView.
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.add_device = Utils.findRequiredView(source, R.id.add_device, "field 'add_device'");
    // The field back is bound to the id imageView_back, not to an id of its own name.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // Only the first unbind passes; after it target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandable_list = null;
    target.add_device = null;
    target.back = null;
    target.content_layout = null;
    target.loading_layout = null;
  }
}
