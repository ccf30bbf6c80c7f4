package com.aldevio.android.history.details;

/**
 * A screen that shows a progress indicator while its tabs load.
 */
public interface ProgressDisplay {
    void showProgress();

    void hideProgress();
}
