/*
 * Connects four views of the GPRS template input screen to the activity's fields. The constructor
 * finds each view by id inside a source view and stores it in the target, and unbind() clears
 * those fields again. The required lookups throw when a view is missing, or when title or message
 * is not an EditText.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InputGprsTemplateActivity_ViewBinding implements Unbinder {
  private InputGprsTemplateActivity target;

  @UiThread
  public InputGprsTemplateActivity_ViewBinding(InputGprsTemplateActivity target) {
    // With no source given, the window's decor view is searched, so any view in the screen's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputGprsTemplateActivity_ViewBinding(InputGprsTemplateActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addNew = Utils.findRequiredView(source, R.id.addNew, "field 'addNew'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputGprsTemplateActivity target = this.target;
    // unbind() works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.addNew = null;
    target.title = null;
    target.message = null;
  }
}
