/*
 * A ViewPager whose touch swiping can be switched off, while page changes made in code still work.
 */
package com.aldevio.android.tools.alert_data;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping between pages can be turned off; the tabs still change pages.
 */
public class ScrollableViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves as a plain ViewPager until told otherwise.
     */
    private boolean canScroll = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, this returns false before the superclass is asked, so the pager
        // neither takes gestures from its children nor pages on a drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
