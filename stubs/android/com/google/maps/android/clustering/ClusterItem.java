package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps utility library's clustered item (not served; see ClusterManager).
 */
public interface ClusterItem {
    LatLng getPosition();
}
