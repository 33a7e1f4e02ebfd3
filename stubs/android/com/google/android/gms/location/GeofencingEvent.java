package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

/**
 * Stand-in for Play services' geofencing event, read from the proximity alert that
 * GeofencingClient registered with LocationManager: entering or leaving, or, for an intent that
 * is no such alert, the error GEOFENCE_NOT_AVAILABLE.
 */
public final class GeofencingEvent {
    private final int errorCode;
    private final int transition;

    private GeofencingEvent(int errorCode, int transition) {
        this.errorCode = errorCode;
        this.transition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            return new GeofencingEvent(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE, -1);
        }
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        return new GeofencingEvent(-1, entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
