package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' location entry point.
 */
public final class LocationServices {
    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
