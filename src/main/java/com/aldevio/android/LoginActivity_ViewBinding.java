/*
 * Connects sixteen fields of LoginActivity to views in its layout and disconnects them again.
 * Construction looks up each id under the source root and casts the view to the field's type,
 * including the custom SameSelectionSpinner for serversSpinner. By default that root is the
 * activity's window decor view. unbind() first drops the held activity and then nulls every field,
 * so the activity no longer points to its views.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldevio.android.custom.SameSelectionSpinner;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Using the decor view means the activity must already have set its content view, or else the
    // lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup takes a description naming the field, which Butter Knife puts into its error
    // when the id is absent or the view has the wrong class. The first such failure stops the
    // constructor, leaving the later fields unassigned.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'ivBackground'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.serversSpinner = Utils.findRequiredViewAsType(source, R.id.sameSelectionSpinner_type, "field 'serversSpinner'", SameSelectionSpinner.class);
    target.signin = Utils.findRequiredViewAsType(source, R.id.signin, "field 'signin'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.rememberMeCheckBox = Utils.findRequiredViewAsType(source, R.id.rememberMeCheckBox, "field 'rememberMeCheckBox'", CheckBox.class);
    target.support = Utils.findRequiredViewAsType(source, R.id.supportButton, "field 'support'", TextView.class);
    target.demo = Utils.findRequiredViewAsType(source, R.id.demoButton, "field 'demo'", TextView.class);
    target.manual = Utils.findRequiredViewAsType(source, R.id.textView_manual, "field 'manual'", TextView.class);
    target.flagClickzone = Utils.findRequiredViewAsType(source, R.id.flag_clickzone, "field 'flagClickzone'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.am_progressBar, "field 'progress'", ProgressBar.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_login_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.poweredBy = Utils.findRequiredViewAsType(source, R.id.textView_powered_by, "field 'poweredBy'", TextView.class);
    target.aldevio = Utils.findRequiredViewAsType(source, R.id.textView_aldevio, "field 'aldevio'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind(): the first call nulled target, so calling it again is
    // treated as a usage error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This clearing list mirrors the binding list above, so a field added there needs a matching
    // null here.
    target.ivBackground = null;
    target.username = null;
    target.password = null;
    target.serversSpinner = null;
    target.signin = null;
    target.register = null;
    target.rememberMeCheckBox = null;
    target.support = null;
    target.demo = null;
    target.manual = null;
    target.flagClickzone = null;
    target.flag = null;
    target.progress = null;
    target.mainLayout = null;
    target.poweredBy = null;
    target.aldevio = null;
  }
}
