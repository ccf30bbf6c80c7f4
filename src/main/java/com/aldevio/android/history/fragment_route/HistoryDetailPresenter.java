/*
 * Reads the serialized history result from the fragment arguments and passes it to the view. While
 * it works, it shows the host activity's progress indicator, if the activity implements
 * ProgressDisplay.
 */
package com.aldevio.android.history.fragment_route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;

public class HistoryDetailPresenter implements HistoryDetailContract.HistoryDetailPresenter {

    private Context mContext;
    private HistoryDetailContract.MainView mMainView;
    private Activity mActivity;

    private GetHistoryResult mGetHistoryResult;

    public HistoryDetailPresenter(Context context, HistoryDetailContract.MainView mainView, Activity activity) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle bundleData) {
        showProgress();
        // With no arguments at all, the view gets an error, progress is hidden, and no list is
        // shown.
        if (bundleData == null) {
            mMainView.showSearchError();
            hideProgress();
            return;
        }

        mGetHistoryResult = (GetHistoryResult) bundleData.getSerializable("get_history_result");

        // A missing result still goes on to displayList as null, so the view shows both the error
        // and its empty-data layout.
        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
        }

        mMainView.displayList(mGetHistoryResult);
        hideProgress();
    }

    /**
     * The instanceof check means a host without ProgressDisplay gets no progress calls at all.
     */
    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }
}
