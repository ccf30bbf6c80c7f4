/*
 * Turns the history result in the fragment arguments into one flat list of coordinate points for
 * the statistics view. It opens ItemDialogFragment for a point chosen by list position. getBundle
 * must run before openDialogFragment, because it builds the list that positions index into. While
 * loading, it shows the host's progress indicator if the activity implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public class StatisticsPresenter implements StatisticsContract.StatisticsDetailPresenter {
    public static final String TAG = "StatisticsPresenter";

    private Context mContext;
    private StatisticsContract.MainView mMainView;
    private Activity mActivity;
    private FragmentManager mFragmentManager;

    private GetHistoryResult mGetHistoryResult;
    private ArrayList<HistoryItemCoord> mHistoryItemCoords;

    public StatisticsPresenter(Context context, StatisticsContract.MainView mainView, Activity activity, FragmentManager fragmentManager) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    @Override
    public void getBundle(Bundle bundleData, Intent intent) {
        // bundleData must not be null. An empty bundle returns before showProgress, so there is no
        // progress to hide.
        if (bundleData.isEmpty()) {
            mMainView.showSearchError();
            return;
        }
        showProgress();

        mGetHistoryResult = (GetHistoryResult) bundleData.getSerializable("get_history_result");

        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
            hideProgress();
            return;
        }

        ArrayList<HistoryItem> items = mGetHistoryResult.items;
        mHistoryItemCoords = new ArrayList<>();

        // Each item's coordinates are appended in order. For example, items holding 2 and 3 points
        // give 5 entries: positions 0–1 from the first item and 2–4 from the second.
        for (HistoryItem item: items) {
            mHistoryItemCoords.addAll(item.items);
        }

        if (mHistoryItemCoords == null && mGetHistoryResult == null) {
            mMainView.showSearchError();
        } else {
            // The whole result is passed along with the points, so the view can read its sensors.
            mMainView.displayList(mGetHistoryResult, mHistoryItemCoords);
            hideProgress();
        }
    }

    @Override
    public void openDialogFragment(int position) {
        // The position indexes the flattened list. A position outside it throws
        // IndexOutOfBoundsException.
        HistoryItemCoord coord = mHistoryItemCoords.get(position);

        Bundle data = new Bundle();
        data.putSerializable("data", coord);

        ItemDialogFragment fragment = new ItemDialogFragment();
        fragment.setArguments(data);

        // The dialog is shown through the fragment manager given to the constructor, under the tag
        // "item".
        fragment.show(mFragmentManager, "item");
    }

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
