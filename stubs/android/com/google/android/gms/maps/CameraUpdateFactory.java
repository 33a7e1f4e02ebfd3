package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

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

    /**
     * Centres the bounds, zoomed so that their larger span fills the 256 dp world tile, at most 21
     * (the SDK's closest); padding aside.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        return camera -> new CameraPosition(center, (float) Math.min(21, Math.log(360 / span) / Math.log(2)));
    }
}
