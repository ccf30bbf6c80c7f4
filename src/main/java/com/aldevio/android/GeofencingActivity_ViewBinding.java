/*
 * Binds the GeofencingActivity fields to views in its layout by resource id, searching from the
 * window's decor view unless another source view is given. Only the list is cast to a specific
 * class, and the other views stay plain Views. Every lookup is required, so a missing id fails at
 * bind time. unbind() nulls each field once and throws if it is called again.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeofencingActivity_ViewBinding implements Unbinder {
  private GeofencingActivity target;

  @UiThread
  public GeofencingActivity_ViewBinding(GeofencingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeofencingActivity_ViewBinding(GeofencingActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addGeofence = Utils.findRequiredView(source, R.id.addGeofence, "field 'addGeofence'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GeofencingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind() reaches the exception above.
    this.target = null;

    target.back = null;
    target.addGeofence = null;
    target.list = null;
    target.content_layout = null;
    target.loading_layout = null;
    target.nodata_layout = null;
  }
}
