/*
 * Looks up the show-point screen's views by id under a root view and stores them in the activity's
 * fields, then sets those fields back to null on unbind. Each lookup is required and fails if its
 * id is absent, so the constructor must run after the activity's layout is set; unbind may be
 * called only once.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.osmdroid.views.MapView;

public class ShowPointActivity_ViewBinding implements Unbinder {
  private ShowPointActivity target;

  @UiThread
  public ShowPointActivity_ViewBinding(ShowPointActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPointActivity_ViewBinding(ShowPointActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.latitude = Utils.findRequiredViewAsType(source, R.id.latitude, "field 'latitude'", EditText.class);
    target.longitude = Utils.findRequiredViewAsType(source, R.id.longitude, "field 'longitude'", EditText.class);
    target.showPoint = Utils.findRequiredView(source, R.id.showPoint, "field 'showPoint'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a second unbind hits the check above and
    // throws.
    this.target = null;

    target.back = null;
    target.latitude = null;
    target.longitude = null;
    target.showPoint = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.map = null;
    target.mapLayout = null;
  }
}
