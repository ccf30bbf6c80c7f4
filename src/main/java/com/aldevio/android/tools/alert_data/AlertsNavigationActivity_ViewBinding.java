/*
 * Binds the three views that AlertsNavigationActivity uses to its fields by looking each one up by
 * id in a source view, and sets those fields back to null on unbind. The one-argument constructor
 * uses the activity window's decor view as the source, so the activity's layout must already be
 * set. unbind may run only once per binding.
 */
package com.aldevio.android.tools.alert_data;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class AlertsNavigationActivity_ViewBinding implements Unbinder {
  private AlertsNavigationActivity target;

  @UiThread
  public AlertsNavigationActivity_ViewBinding(AlertsNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertsNavigationActivity_ViewBinding(AlertsNavigationActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.imageView_back, "field 'ivBack'", ImageView.class);
    target.llBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.liniearLayout_bottom_button_container, "field 'llBottomButtonContainer'", LinearLayout.class);
    // Each required lookup throws if the id is not found in the source view, and the quoted field
    // name appears in that error message.
    target.svpPager = Utils.findRequiredViewAsType(source, R.id.scrollableViewPager_container, "field 'svpPager'", ScrollableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertsNavigationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.llBottomButtonContainer = null;
    target.svpPager = null;
  }
}
