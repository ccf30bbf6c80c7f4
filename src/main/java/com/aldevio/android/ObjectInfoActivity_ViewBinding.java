/*
 * Binds ObjectInfoActivity's back button, title text and expandable list from its layout, and
 * nulls them again on unbind. A missing or wrongly typed view throws IllegalStateException during
 * construction.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ObjectInfoActivity_ViewBinding implements Unbinder {
  private ObjectInfoActivity target;

  @UiThread
  public ObjectInfoActivity_ViewBinding(ObjectInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectInfoActivity_ViewBinding(ObjectInfoActivity target, View source) {
    this.target = target;

    // back is typed as a plain View, so any view with this ID satisfies it.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields so that a second unbind throws at the check. CallSuper
    // requires any override to call this method.
    ObjectInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.actionbar_title = null;
    target.expandable_list = null;
  }
}
