/*
 * Looks up the history chart screen's back view and line chart by id, stores them in the activity,
 * and sets them back to null on unbind. Each lookup is required and fails if its id is absent.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

public class ViewHistoryChartActivity_ViewBinding implements Unbinder {
  private ViewHistoryChartActivity target;

  @UiThread
  public ViewHistoryChartActivity_ViewBinding(ViewHistoryChartActivity target) {
    // Uses the window's decor view as the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewHistoryChartActivity_ViewBinding(ViewHistoryChartActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHistoryChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a second unbind throws at the check above.
    this.target = null;

    target.back = null;
    target.chart = null;
  }
}
