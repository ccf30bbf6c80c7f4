/*
 * Binds the HistoryItemDetailsActivity fields to views in its layout by resource id. The search
 * starts from the window's decor view unless another source is given. Required lookups fail at
 * bind time when an id is absent. unbind() nulls each field exactly once.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HistoryItemDetailsActivity_ViewBinding implements Unbinder {
  private HistoryItemDetailsActivity target;

  @UiThread
  public HistoryItemDetailsActivity_ViewBinding(HistoryItemDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryItemDetailsActivity_ViewBinding(HistoryItemDetailsActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    // R.id.map is bound as an untyped View into map_layout, so any view class is accepted here.
    target.map_layout = Utils.findRequiredView(source, R.id.map, "field 'map_layout'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemDetailsActivity target = this.target;
    // A repeated unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.listview = null;
    target.bottomButton = null;
    target.map_layout = null;
    target.zoom_in = null;
    target.zoom_out = null;
  }
}
