/*
 * Connects the fragment's close button, search box and device list fields to views in its layout,
 * and clears them again. The constructor runs on the UI thread with the fragment's inflated root
 * view as source; unbind may be called once only.
 */
package com.aldevio.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.aldevio.android.R;

public class BulkDevicesFragment_ViewBinding implements Unbinder {
  private BulkDevicesFragment target;

  @UiThread
  public BulkDevicesFragment_ViewBinding(BulkDevicesFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from source or
    // the view has another type.
    target.closeDrawer = Utils.findRequiredViewAsType(source, R.id.close_drawer_button, "field 'closeDrawer'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulkDevicesFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeDrawer = null;
    target.searchView = null;
    target.recyclerView = null;
  }
}
