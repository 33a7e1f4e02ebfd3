package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' geofencing client: hands each geofence on to Android's
 * LocationManager as a proximity alert that fires the given intent.
 */
public final class GeofencingClient {
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    // Throws SecurityException without the location permission, as the real client does.
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (Geofence geofence : request.geofences) {
            manager.addProximityAlert(geofence.latitude, geofence.longitude, geofence.radius,
                    geofence.expirationDuration, pendingIntent);
        }
        return Tasks.forResult(null);
    }
}
