/*
 * Contract for the map tab: the presenter reads its bundle, starts map setup and takes osmdroid
 * GeoPoints; the view gets items, the whole result and one focused item, plus Google Maps
 * PolylineOptions.
 */
package com.aldevio.android.history.fragment_map;

import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;
import com.google.android.gms.maps.model.PolylineOptions;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public interface MapContract {

    interface MainView {
        void showSearchError();

        void initMap(ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult, HistoryItem historyItem);

        void setPolylineOptions(PolylineOptions polylineOptions);
    }

    interface HistoryMapPresenter {
        void getBundleData(Bundle bundle);

        void startInitMap();

        void getPolylineOptions(List<GeoPoint> points);
    }
}
