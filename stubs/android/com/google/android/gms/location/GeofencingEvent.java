package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.internal.location.zzek;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' geofencing event, read from the extras that GeofencingClient sends:
 * an error code, or the transition (enter, exit or dwell) and the geofences it concerns, each a
 * marshalled zzek parcel; the triggering fix beside them is not read. An intent with neither gives
 * null.
 */
public final class GeofencingEvent {
    public static final String EXTRA_ERROR_CODE = "gms_error_code";
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final int errorCode;
    private final int transition;
    public final List<zzek> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<zzek> geofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = geofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT
                && transition != Geofence.GEOFENCE_TRANSITION_DWELL) {
            transition = -1;
        }
        ArrayList<?> marshalled = (ArrayList<?>) intent.getSerializableExtra(EXTRA_GEOFENCE_LIST);
        if (marshalled == null && errorCode == -1) {
            return null;
        }
        List<zzek> geofences = null;
        if (marshalled != null) {
            geofences = new ArrayList<>(marshalled.size());
            for (Object entry : marshalled) {
                byte[] bytes = (byte[]) entry;
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                geofences.add(zzek.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
        }
        return new GeofencingEvent(errorCode, transition, geofences);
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
