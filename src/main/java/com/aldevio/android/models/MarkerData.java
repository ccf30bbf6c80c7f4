/*
 * Holds a marker's type and object id as two plain ints, each staying -1 until its setter is
 * called.
 */
package com.aldevio.android.models;

public class MarkerData {
    private int mMarkerType = -1;
    private int mObjectId = -1;

    public int getMarkerType() {
        return mMarkerType;
    }

    public void setMarkerType(int markerType) {
        mMarkerType = markerType;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public void setObjectId(int objectId) {
        mObjectId = objectId;
    }
}
