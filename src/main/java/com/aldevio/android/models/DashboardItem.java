package com.aldevio.android.models;

public class DashboardItem {
    public int titleResId;
    public int resId;
    /**
     * The screen the entry opens; null for the support e-mail.
     */
    public Class activityClass;

    public DashboardItem(int titleResId, int resId, Class activityClass) {
        this.titleResId = titleResId;
        this.resId = resId;
        this.activityClass = activityClass;
    }
}
