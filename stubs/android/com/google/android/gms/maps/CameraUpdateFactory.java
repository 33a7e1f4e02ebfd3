package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps SDK's camera moves (see GoogleMap).
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return camera -> new CameraPosition(target, zoom);
    }

    public static CameraUpdate zoomIn() {
        return camera -> new CameraPosition(camera.target, camera.zoom + 1);
    }

    public static CameraUpdate zoomOut() {
        return camera -> new CameraPosition(camera.target, camera.zoom - 1);
    }
}
