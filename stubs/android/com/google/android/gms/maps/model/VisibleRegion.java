package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's visible region (see GoogleMap): the bounds the view shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
