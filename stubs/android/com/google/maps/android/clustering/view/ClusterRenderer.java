package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

/**
 * Stand-in for the maps utility library's renderer (see ClusterManager).
 */
public interface ClusterRenderer<T extends ClusterItem> {
    void onClustersChanged(List<Cluster<T>> clusters);
}
