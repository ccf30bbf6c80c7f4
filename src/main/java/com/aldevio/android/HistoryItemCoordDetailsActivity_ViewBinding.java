/*
 * Binds the HistoryItemCoordDetailsActivity fields to views in its layout by resource id. By
 * default the search starts from the window's decor view. Every lookup is required, and the list
 * and button are checked against their classes. unbind() nulls the same fields once and throws if
 * it is called a second time.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HistoryItemCoordDetailsActivity_ViewBinding implements Unbinder {
  private HistoryItemCoordDetailsActivity target;

  @UiThread
  public HistoryItemCoordDetailsActivity_ViewBinding(HistoryItemCoordDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryItemCoordDetailsActivity_ViewBinding(HistoryItemCoordDetailsActivity target,
      View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    // The field is named map_layout but reads R.id.map, and only as a plain View with no type
    // check.
    target.map_layout = Utils.findRequiredView(source, R.id.map, "field 'map_layout'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    // This zoom container binding is the only one not found in the similar
    // HistoryItemDetailsActivity binding.
    target.zoom_container = Utils.findRequiredView(source, R.id.zoom_container, "field 'zoom_container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemCoordDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind() throw.
    this.target = null;

    target.back = null;
    target.listview = null;
    target.bottomButton = null;
    target.map_layout = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.zoom_container = null;
  }
}
