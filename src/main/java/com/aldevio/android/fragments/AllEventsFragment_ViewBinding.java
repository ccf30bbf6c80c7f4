/*
 * Links the five view fields of AllEventsFragment to views in its inflated layout, as
 * ButterKnife.bind does for that fragment, and releases them again. The constructor looks up each
 * id and assigns the view cast to the field's type; unbind sets the same fields to null.
 */
package com.aldevio.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class AllEventsFragment_ViewBinding implements Unbinder {
  private AllEventsFragment target;

  @UiThread
  public AllEventsFragment_ViewBinding(AllEventsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvList'", RecyclerView.class);
    target.srlContainer = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_container, "field 'srlContainer'", SwipeRefreshLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbLoading'", ProgressBar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.textView_no_data, "field 'tvNoData'", TextView.class);
    target.tvFailedToDownloadData = Utils.findRequiredViewAsType(source, R.id.textView_failed_to_download_data, "field 'tvFailedToDownloadData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllEventsFragment target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlContainer = null;
    target.pbLoading = null;
    target.tvNoData = null;
    target.tvFailedToDownloadData = null;
  }
}
