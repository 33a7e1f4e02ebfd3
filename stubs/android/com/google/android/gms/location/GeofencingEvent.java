package com.google.android.gms.location;

import com.google.android.gms.internal.location.zzek;

import java.util.List;

/**
 * Stand-in for Play services' geofencing event, as GeofenceReceiver builds it from the extras that
 * GeofencingClient sends: the geofences concerned (null with an error), an error code (-1 for
 * none) and the transition (enter, exit or dwell; -1 for none).
 */
public final class GeofencingEvent {
    public static final String EXTRA_ERROR_CODE = "gms_error_code";
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    public final List<zzek> triggeringGeofences;
    public final int errorCode;
    public final int transitionType;

    public GeofencingEvent(List<zzek> geofences, int errorCode, int transitionType) {
        this.triggeringGeofences = geofences;
        this.errorCode = errorCode;
        this.transitionType = transitionType;
    }
}
