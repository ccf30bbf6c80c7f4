/*
 * Connects the map screen's layout to its view fields. Each constructor looks up every required
 * view by id under a root view, checks its type and stores it in a field of the target. unbind()
 * sets those fields back to null. The target field records whether binding is active, so unbind()
 * may run only once per binding.
 */
package com.aldevio.android.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class MapActivityHelper_ViewBinding implements Unbinder {
  /**
   * Holds the bound target until unbind(). Null afterwards, which is how a second unbind() is
   * detected.
   */
  private MapActivityHelper target;

  @UiThread
  public MapActivityHelper_ViewBinding(MapActivityHelper target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must
    // already be set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivityHelper_ViewBinding(MapActivityHelper target, View source) {
    this.target = target;

    // The ButterKnife helper throws if the id is absent under source or the view is not of the
    // given class; the quoted field description appears in that error.
    target.slidingNavigation = Utils.findRequiredViewAsType(source, R.id.sliding_navigation, "field 'slidingNavigation'", RelativeLayout.class);
    target.closeSlidingNavLayout = Utils.findRequiredViewAsType(source, R.id.close_sliding_icon_layout, "field 'closeSlidingNavLayout'", FrameLayout.class);
    target.eventsCloseClickzoneLayout = Utils.findRequiredViewAsType(source, R.id.events_close_clickzones_layout, "field 'eventsCloseClickzoneLayout'", RelativeLayout.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    target.mapNavigationButton = Utils.findRequiredViewAsType(source, R.id.map_navigation_button, "field 'mapNavigationButton'", ImageView.class);
    target.objectDetailsNavigationButton = Utils.findRequiredViewAsType(source, R.id.object_details_navigation_button, "field 'objectDetailsNavigationButton'", ImageView.class);
    target.historyNavigationButton = Utils.findRequiredViewAsType(source, R.id.history_navigation_button, "field 'historyNavigationButton'", ImageView.class);
    target.notificationsNavigationButton = Utils.findRequiredViewAsType(source, R.id.notifications_navigation_button, "field 'notificationsNavigationButton'", ImageView.class);
    // The id is referenced exactly as declared in the generated R class; renaming it in the layout
    // requires changing this line too.
    target.rvDeviceSensors = Utils.findRequiredViewAsType(source, R.id.recyclerView_device_senors, "field 'rvDeviceSensors'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivityHelper target = this.target;
    // Reading the field into a local first means a repeated call sees null here and throws instead
    // of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so the binding counts as released even while the remaining
    // assignments run.
    this.target = null;

    // Drops the target's references to the views so they are not held through these fields after
    // unbinding.
    target.slidingNavigation = null;
    target.closeSlidingNavLayout = null;
    target.eventsCloseClickzoneLayout = null;
    target.controlLayout = null;
    target.mapNavigationButton = null;
    target.objectDetailsNavigationButton = null;
    target.historyNavigationButton = null;
    target.notificationsNavigationButton = null;
    target.rvDeviceSensors = null;
  }
}
