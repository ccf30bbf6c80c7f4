/*
 * Connects the view fields of ObjectDetailsFragment to the views of an inflated layout, and later
 * clears them. The constructor looks up each view by resource id under source and stores it in the
 * matching fragment field. unbind nulls the same fields and drops this object's reference to the
 * fragment, so each binding can be cleared once.
 */
package com.aldevio.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;
import com.aldevio.android.utils.ListViewForEmbeddingInScrollView;

public class ObjectDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; it becomes null after unbind, which is how a second
   * unbind call is detected.
   */
  private ObjectDetailsFragment target;

  @UiThread
  public ObjectDetailsFragment_ViewBinding(ObjectDetailsFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is absent under source or the view is not
    // of the requested class, and its message carries the quoted field text. So every id listed
    // here must exist in the fragment's layout.
    target.addressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'timeLabel'", TextView.class);
    target.stopDurationLabel = Utils.findRequiredViewAsType(source, R.id.stop_duration_label, "field 'stopDurationLabel'", TextView.class);
    target.driverLabel = Utils.findRequiredViewAsType(source, R.id.driver_label, "field 'driverLabel'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    // Only this field is looked up as a plain View with no class check, so any view type is
    // accepted for the status icon. The text passed is 'onlineStatusIcon' rather than the field's
    // own name, and that text is what an error message would show.
    target.cvOnlineStatusIcon = Utils.findRequiredView(source, R.id.onlineStatusIcon, "field 'onlineStatusIcon'");
    target.tvOnlineStatusText = Utils.findRequiredViewAsType(source, R.id.onlineStatusText, "field 'onlineStatusText'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.stopDuration = Utils.findRequiredViewAsType(source, R.id.stop_duration, "field 'stopDuration'", TextView.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.driver, "field 'driver'", TextView.class);
    // Both list fields must be ListViewForEmbeddingInScrollView instances (or subclasses) or
    // binding fails.
    target.sensorsList = Utils.findRequiredViewAsType(source, R.id.sensors_grid, "field 'sensorsList'", ListViewForEmbeddingInScrollView.class);
    target.llServicesContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_services_container, "field 'llServicesContainer'", LinearLayout.class);
    target.lvfeisvServices = Utils.findRequiredViewAsType(source, R.id.listViewForEmbeddingInScrollView_services, "field 'lvfeisvServices'", ListViewForEmbeddingInScrollView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectDetailsFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, using the local copy, so this
    // binding no longer keeps the fragment reachable.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment stops holding views from
    // a layout that is being torn down.
    target.addressLabel = null;
    target.timeLabel = null;
    target.stopDurationLabel = null;
    target.driverLabel = null;
    target.deviceName = null;
    target.cvOnlineStatusIcon = null;
    target.tvOnlineStatusText = null;
    target.address = null;
    target.time = null;
    target.stopDuration = null;
    target.driver = null;
    target.sensorsList = null;
    target.llServicesContainer = null;
    target.lvfeisvServices = null;
    target.loadingLayout = null;
    target.contentLayout = null;
  }
}
