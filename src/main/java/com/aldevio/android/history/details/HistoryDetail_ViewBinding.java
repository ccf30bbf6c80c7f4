/*
 * Connects the history detail activity's back button, progress bar and bottom navigation fields to
 * views, and clears them on unbind. Both constructors run on the UI thread.
 */
package com.aldevio.android.history.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.aldevio.android.R;

public class HistoryDetail_ViewBinding implements Unbinder {
  private HistoryDetail target;

  @UiThread
  public HistoryDetail_ViewBinding(HistoryDetail target) {
    // With no source given, the whole window's decor view is searched, so the activity's content
    // must be set before this runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryDetail_ViewBinding(HistoryDetail target, View source) {
    this.target = target;

    // A missing id or a view of another type throws, with the field's name in the message.
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mBackButton'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDetail target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared, so the
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackButton = null;
    target.progressBar = null;
    target.navigation = null;
  }
}
