/*
 * ButterKnife binding for HistorySearch. The constructor finds each annotated view by id and
 * assigns it to the activity's field, and unbind sets those fields back to null. The one-argument
 * constructor searches the window's decor view, so it only finds the views after setContentView
 * has run.
 */
package com.aldevio.android.history.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.R;

public class HistorySearch_ViewBinding implements Unbinder {
  private HistorySearch target;

  @UiThread
  public HistorySearch_ViewBinding(HistorySearch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorySearch_ViewBinding(HistorySearch target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of a different type; the quoted text names the
    // field in that exception's message.
    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.text_date_from, "field 'dateFrom'", TextView.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.text_date_to, "field 'dateTo'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mBack'", ImageView.class);
    target.mStartSearch = Utils.findRequiredViewAsType(source, R.id.button_start_search, "field 'mStartSearch'", Button.class);
    target.mDeviceSpinner = Utils.findRequiredViewAsType(source, R.id.deviceSpinner, "field 'mDeviceSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySearch target = this.target;
    // target is cleared before the fields, so a second unbind call sees null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateFrom = null;
    target.dateTo = null;
    target.mProgressBar = null;
    target.mBack = null;
    target.mStartSearch = null;
    target.mDeviceSpinner = null;
  }
}
