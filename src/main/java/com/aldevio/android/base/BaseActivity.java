/*
 * A base for the app's activities. It passes the base context through LanguageHelper.changeLang
 * and offers a styled snackbar. It also keeps one blocking progress dialog: showLoading builds it
 * once and shows it, hideLoading hides it but keeps it for reuse, and onDestroy dismisses it.
 */
package com.aldevio.android.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevio.android.R;
import com.aldevio.android.utils.LanguageHelper;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private MaterialDialog mMaterialDialog;

    public Context getContext() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in subclasses goes through the context that
        // LanguageHelper.changeLang returns.
        super.attachBaseContext(LanguageHelper.changeLang(newBase));
    }

    public void showSnackbar(String message, View layout) {
        // The font is loaded from assets again on each call.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "icomoon.ttf");
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.blueDark));
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(font);
        snackbar.show();
    }


    protected ViewGroup getParentView() {
        // Returns the first child of the window's content frame, which is the root of the layout
        // set with setContentView. Before a layout is set it returns null.
        return (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    }

    public String makeFragmentName(int viewId, int index) {
        // Matches the tag that FragmentPagerAdapter gives its pages, so a page fragment can be
        // found by tag. For example, viewId 7 and index 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + index;
    }

    protected void showLoading() {
        if (getContext() != null) {
            // The dialog is built on the first call and reused after that. Because it cannot be
            // cancelled, each showLoading needs a matching hideLoading.
            if (mMaterialDialog == null) {
                mMaterialDialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.progress_dialog_title)
                        .content(R.string.progress_dialog_content)
                        .progress(true, 0)
                        .cancelable(false)
                        .build();
            }

            if (!mMaterialDialog.isShowing()) {
                mMaterialDialog.show();
            }
        } else {
            Log.e(TAG, "showLoading: getContext() == null");
        }
    }

    protected void hideLoading() {
        if (getContext() != null) {
            if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                mMaterialDialog.hide();
            }
        } else {
            Log.e(TAG, "hideLoading: getContext() == null");
        }

    }

    @Override
    protected void onDestroy() {
        // The kept dialog goes with its screen, so its window does not outlive the activity.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        super.onDestroy();
    }
}
