/*
 * Puts the views of an InputReportActivity layout into the activity's fields, and clears those
 * fields again. The one-argument constructor searches the activity's window decor view. The
 * two-argument constructor searches any root view it is given, looks up each id there and assigns
 * the result to the matching field. unbind() nulls the same five fields and may be called only
 * once per binding.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InputReportActivity_ViewBinding implements Unbinder {
  private InputReportActivity target;

  @UiThread
  public InputReportActivity_ViewBinding(InputReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputReportActivity_ViewBinding(InputReportActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.save_report = Utils.findRequiredView(source, R.id.save_report, "field 'save_report'");
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InputReportActivity target = this.target;
    // A second unbind() call throws instead of quietly doing nothing, because the first call
    // already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.actionbar_title = null;
    target.save_report = null;
    target.expandable_list = null;
    target.loading_layout = null;
  }
}
