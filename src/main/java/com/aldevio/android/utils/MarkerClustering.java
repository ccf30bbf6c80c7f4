package com.aldevio.android.utils;

import com.aldevio.android.models.MyClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * The layer between MapActivityHelper and MapActivity: the map screen answers the clustered
 * markers' taps.
 */
public abstract class MarkerClustering extends MapActivityHelper implements
        ClusterManager.OnClusterClickListener<MyClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MyClusterItem>,
        ClusterManager.OnClusterItemClickListener<MyClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MyClusterItem> {
}
