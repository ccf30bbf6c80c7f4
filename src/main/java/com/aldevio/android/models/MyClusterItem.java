/*
 * Models one point for the Google Maps clustering utility: getPosition, getTitle and getSnippet
 * fulfil ClusterItem, while extra fields carry ids, a course, a visibility flag and an icon bitmap
 * set by callers. Defaults are -1 ids, a null position and icon, an empty title and snippet, and
 * shown set to true.
 */
package com.aldevio.android.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyClusterItem implements ClusterItem {
    private int mId = -1;
    private int mEventId = -1;
    private LatLng mPosition = null;
    private String mTitle = "";
    private String mSnippet = "";
    private Float mCourse = null;
    private boolean mIsShown = true;
    private Bitmap mIcon = null;

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public void setPosition(LatLng pos) {
        mPosition = pos;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    /**
     * Unboxes the stored Float, so it throws NullPointerException unless setCourse was first given
     * a non-null value.
     */
    public float getCourse() {
        return mCourse;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    public boolean isShown() {
        return mIsShown;
    }

    public void setShown(boolean shown) {
        mIsShown = shown;
    }

    public void setCourse(Float course) {
        mCourse = course;
    }
}
