package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's camera (see GoogleMap): a target and a zoom, which the map keeps
 * between 2 and 21.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(2f, Math.min(21f, zoom));
    }
}
