/*
 * Holds the active slot ids for each weekday, as filled by
 * SchedulesPresenter.getSelectedSchedules, under the Gson keys monday through sunday. A day with
 * no selection stays null, and Gson by default leaves null fields out of its JSON output. Each
 * setter keeps the given list itself rather than a copy.
 */
package com.aldevio.android.tools.alert_data.schedules.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectedSchedules {

    /**
     * Each list holds Item ids, not slot titles, in the grid's slot order.
     */
    @SerializedName("monday")
    private ArrayList<String> mMonday;
    @SerializedName("tuesday")
    private ArrayList<String> mTuesday;
    @SerializedName("wednesday")
    private ArrayList<String> mWednesday;
    @SerializedName("thursday")
    private ArrayList<String> mThursday;
    @SerializedName("friday")
    private ArrayList<String> mFriday;
    @SerializedName("saturday")
    private ArrayList<String> mSaturday;
    @SerializedName("sunday")
    private ArrayList<String> mSunday;

    public ArrayList<String> getMonday() {
        return mMonday;
    }

    public void setMonday(ArrayList<String> monday) {
        mMonday = monday;
    }

    public ArrayList<String> getTuesday() {
        return mTuesday;
    }

    public void setTuesday(ArrayList<String> tuesday) {
        mTuesday = tuesday;
    }

    public ArrayList<String> getWednesday() {
        return mWednesday;
    }

    public void setWednesday(ArrayList<String> wednesday) {
        mWednesday = wednesday;
    }

    public ArrayList<String> getThursday() {
        return mThursday;
    }

    public void setThursday(ArrayList<String> thursday) {
        mThursday = thursday;
    }

    public ArrayList<String> getFriday() {
        return mFriday;
    }

    public void setFriday(ArrayList<String> friday) {
        mFriday = friday;
    }

    public ArrayList<String> getSaturday() {
        return mSaturday;
    }

    public void setSaturday(ArrayList<String> saturday) {
        mSaturday = saturday;
    }

    public ArrayList<String> getSunday() {
        return mSunday;
    }

    public void setSunday(ArrayList<String> sunday) {
        mSunday = sunday;
    }
}
