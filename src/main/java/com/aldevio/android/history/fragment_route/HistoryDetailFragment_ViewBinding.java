/*
 * Looks up the two views of HistoryDetailFragment by id in the inflated root, and clears them
 * again on unbind. Both ids must exist in the layout for construction to succeed. Unbind works
 * once; a second call throws IllegalStateException.
 */
package com.aldevio.android.history.fragment_route;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class HistoryDetailFragment_ViewBinding implements Unbinder {
  private HistoryDetailFragment target;

  @UiThread
  public HistoryDetailFragment_ViewBinding(HistoryDetailFragment target, View source) {
    this.target = target;

    target.recyclerViewDeviceList = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'recyclerViewDeviceList'", RecyclerView.class);
    target.emptyDataView = Utils.findRequiredView(source, R.id.layout_empty_data, "field 'emptyDataView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDetailFragment target = this.target;
    // The target is cleared before its fields, so any repeated unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDeviceList = null;
    target.emptyDataView = null;
  }
}
