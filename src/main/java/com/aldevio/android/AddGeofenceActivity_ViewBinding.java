/*
 * Binds views from AddGeofenceActivity's layout to its fields, and later clears them. The
 * one-argument constructor passes the window's decor view to the two-argument one, which finds
 * each id under that view and assigns the matching field. unbind then nulls the same fields, and
 * it may run only once per binding.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddGeofenceActivity_ViewBinding implements Unbinder {
  private AddGeofenceActivity target;

  @UiThread
  public AddGeofenceActivity_ViewBinding(AddGeofenceActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGeofenceActivity_ViewBinding(AddGeofenceActivity target, View source) {
    this.target = target;

    // Fails if the id is absent; the quoted text names the field in that error.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addGeofence = Utils.findRequiredView(source, R.id.addGeofence, "field 'addGeofence'");
    // Also casts the found view to EditText.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.bgcolor = Utils.findRequiredViewAsType(source, R.id.bgcolor, "field 'bgcolor'", EditText.class);
    target.drawPolygon = Utils.findRequiredView(source, R.id.drawPolygon, "field 'drawPolygon'");
    target.setData = Utils.findRequiredView(source, R.id.setData, "field 'setData'");
    target.dataLayout = Utils.findRequiredView(source, R.id.dataLayout, "field 'dataLayout'");
    target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGeofenceActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.back = null;
    target.addGeofence = null;
    target.name = null;
    target.bgcolor = null;
    target.drawPolygon = null;
    target.setData = null;
    target.dataLayout = null;
    target.mapLayout = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.loading_layout = null;
  }
}
