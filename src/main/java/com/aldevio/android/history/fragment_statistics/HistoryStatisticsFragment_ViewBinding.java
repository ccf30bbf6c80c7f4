/*
 * Looks up the RecyclerView of HistoryStatisticsFragment by id in the inflated root, and releases
 * it on unbind. A second unbind throws IllegalStateException.
 */
package com.aldevio.android.history.fragment_statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class HistoryStatisticsFragment_ViewBinding implements Unbinder {
  private HistoryStatisticsFragment target;

  @UiThread
  public HistoryStatisticsFragment_ViewBinding(HistoryStatisticsFragment target, View source) {
    this.target = target;

    target.itemList = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'itemList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryStatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first lets a repeated unbind be caught by the check above.
    this.target = null;

    target.itemList = null;
  }
}
