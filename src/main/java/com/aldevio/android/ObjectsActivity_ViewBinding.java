/*
 * Binds the views ObjectsActivity uses, including separate content, loading and no-data layouts,
 * and releases them on unbind. Construction fails with IllegalStateException if any ID is missing
 * from the root, and unbind can run only once.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ObjectsActivity_ViewBinding implements Unbinder {
  private ObjectsActivity target;

  @UiThread
  public ObjectsActivity_ViewBinding(ObjectsActivity target) {
    // With the decor view as root, the activity's content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectsActivity_ViewBinding(ObjectsActivity target, View source) {
    this.target = target;

    // Every field except expandable_list is taken as a plain View, so only the list's type is
    // checked against the layout; for the others, only the presence of the ID is enforced.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.add_device = Utils.findRequiredView(source, R.id.add_device, "field 'add_device'");
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
    target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the "still bound" flag: it is nulled before the fields, so a repeat call
    // throws instead of quietly succeeding. A field added to the constructor needs a matching line
    // below, or it keeps its view after unbind.
    ObjectsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.expandable_list = null;
    target.add_device = null;
    target.content_layout = null;
    target.loading_layout = null;
    target.nodata_layout = null;
    target.search = null;
  }
}
