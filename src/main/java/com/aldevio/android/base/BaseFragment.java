/*
 * Gives fragments the same lazily built, non-cancelable progress dialog as the activity base.
 * showLoading creates it once and shows it if it is hidden, hideLoading only hides it, and
 * onDestroy dismisses it. Both calls only log when the fragment has no context, for example before
 * attach or after detach.
 */
package com.aldevio.android.base;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevio.android.R;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private MaterialDialog mMaterialDialog;

    protected void showLoading() {
        if (getContext() != null) {
            // Built with the context from the first call and reused after that, so repeated
            // showLoading calls still show a single dialog.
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
    public void onDestroy() {
        // The kept dialog goes with its fragment, so its window does not outlive the screen.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        super.onDestroy();
    }
}
