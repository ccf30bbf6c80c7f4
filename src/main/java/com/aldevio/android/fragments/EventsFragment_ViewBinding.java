/*
 * Binds an EventsFragment's view fields to views found by id under a given root view, and later
 * clears them again. The constructor assigns each looked-up view straight into the fragment's
 * fields, and unbind nulls those same fields. The only state kept is the target reference, which
 * decides whether unbind may still run: construct first, then unbind once.
 */
package com.aldevio.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  /**
   * Must be called on the UI thread. Each required lookup throws, with the quoted field
   * description in its message, when the id is absent under source or the view is not of the given
   * class, so binding stops at the first bad field.
   */
  @UiThread
  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.todayLabel = Utils.findRequiredViewAsType(source, R.id.today_label, "field 'todayLabel'", TextView.class);
    target.yesterdayLabel = Utils.findRequiredViewAsType(source, R.id.yesterday_label, "field 'yesterdayLabel'", TextView.class);
    target.weekLabel = Utils.findRequiredViewAsType(source, R.id.week_label, "field 'weekLabel'", TextView.class);
    target.monthLabel = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'monthLabel'", TextView.class);
    target.intervalLabel = Utils.findRequiredViewAsType(source, R.id.interval_label, "field 'intervalLabel'", TextView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.nodata_layout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'nodata_layout'", RelativeLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.events_text, "field 'titleText'", TextView.class);
    target.fromToLayout = Utils.findRequiredViewAsType(source, R.id.from_to_layout, "field 'fromToLayout'", FrameLayout.class);
    target.fromDateTextView = Utils.findRequiredViewAsType(source, R.id.fromDateTextView, "field 'fromDateTextView'", TextView.class);
    target.toDateTextView = Utils.findRequiredViewAsType(source, R.id.toDateTextView, "field 'toDateTextView'", TextView.class);
    // startSearch is looked up without a class argument, so any View type under this id is
    // accepted.
    target.startSearch = Utils.findRequiredView(source, R.id.startSearch, "field 'startSearch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    // Because target is set to null right after this check, a second unbind call throws here
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to this view hierarchy; the fields
    // stay null until a new binding assigns them again.
    target.todayLabel = null;
    target.yesterdayLabel = null;
    target.weekLabel = null;
    target.monthLabel = null;
    target.intervalLabel = null;
    target.loading_layout = null;
    target.content_layout = null;
    target.nodata_layout = null;
    target.list = null;
    target.titleText = null;
    target.fromToLayout = null;
    target.fromDateTextView = null;
    target.toDateTextView = null;
    target.startSearch = null;
  }
}
