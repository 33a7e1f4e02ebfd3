package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Stand-in for the maps utility library's cluster (see ClusterManager): items close together on
 * the screen, at their mean position.
 */
public final class Cluster<T extends ClusterItem> {
    public final List<T> items;

    Cluster(List<T> items) {
        this.items = items;
    }

    public LatLng getPosition() {
        double latitude = 0;
        double longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude / items.size();
            longitude += item.getPosition().longitude / items.size();
        }
        return new LatLng(latitude, longitude);
    }

    public int getSize() {
        return items.size();
    }
}
