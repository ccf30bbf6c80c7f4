/*
 * Binds a HistoryFragment's view fields to views found by id under a given root view, and later
 * clears them again. The constructor writes each looked-up view directly into the fragment's
 * fields, and unbind sets the same fields back to null. The target reference is the only state
 * held, so construction must come first and unbind succeeds only once.
 */
package com.aldevio.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  /**
   * Must be called on the UI thread; any id missing under source, or a view of the wrong class,
   * makes the lookup throw with the quoted field description, leaving later fields unbound.
   */
  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.stats_list = Utils.findRequiredViewAsType(source, R.id.statistics_expandable_list, "field 'stats_list'", ExpandableListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    // The class given must match the view this fragment's layout declares under content_layout,
    // here a LinearLayout, or the cast inside the lookup fails.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.todayLabel = Utils.findRequiredViewAsType(source, R.id.today_label, "field 'todayLabel'", TextView.class);
    // The field name yesterdayLabel must match the HistoryFragment field exactly.
    target.yesterdayLabel = Utils.findRequiredViewAsType(source, R.id.yesterday_label, "field 'yesterdayLabel'", TextView.class);
    target.weekLabel = Utils.findRequiredViewAsType(source, R.id.week_label, "field 'weekLabel'", TextView.class);
    target.monthLabel = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'monthLabel'", TextView.class);
    target.intervalLabel = Utils.findRequiredViewAsType(source, R.id.interval_label, "field 'intervalLabel'", TextView.class);
    target.fromToLayout = Utils.findRequiredViewAsType(source, R.id.from_to_layout, "field 'fromToLayout'", FrameLayout.class);
    target.fromDateTextView = Utils.findRequiredViewAsType(source, R.id.fromDateTextView, "field 'fromDateTextView'", TextView.class);
    target.toDateTextView = Utils.findRequiredViewAsType(source, R.id.toDateTextView, "field 'toDateTextView'", TextView.class);
    // No class is given for startSearch, so it is kept as a plain View of whatever type the layout
    // uses.
    target.startSearch = Utils.findRequiredView(source, R.id.startSearch, "field 'startSearch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the fields be cleared through it after this.target is nulled, which
    // marks the binding as spent.
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment must not touch these
    // views after unbind until it is bound again.
    target.stats_list = null;
    target.loadingLayout = null;
    target.contentLayout = null;
    target.noDataLayout = null;
    target.todayLabel = null;
    target.yesterdayLabel = null;
    target.weekLabel = null;
    target.monthLabel = null;
    target.intervalLabel = null;
    target.fromToLayout = null;
    target.fromDateTextView = null;
    target.toDateTextView = null;
    target.startSearch = null;
  }
}
