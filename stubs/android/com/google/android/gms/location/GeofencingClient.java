package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.internal.location.zzek;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play services' geofencing client: keeps the geofences and watches every fix of
 * Android's LocationManager (its passive provider); when a fix enters or leaves geofences, it
 * sends the given intent the extras that GeofencingEvent reads.
 */
public final class GeofencingClient {
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    // Throws SecurityException without the location permission, as the real client does.
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f,
                new Watch(request.geofences, pendingIntent), Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    private final class Watch implements LocationListener {
        private final List<Geofence> geofences;
        private final PendingIntent pendingIntent;
        // the ids of the geofences the last fix was inside
        private final Set<String> inside = new HashSet<>();

        Watch(List<Geofence> geofences, PendingIntent pendingIntent) {
            this.geofences = geofences;
            this.pendingIntent = pendingIntent;
        }

        @Override
        public void onLocationChanged(Location location) {
            ArrayList<byte[]> entered = new ArrayList<>();
            ArrayList<byte[]> left = new ArrayList<>();
            for (Geofence geofence : geofences) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        geofence.latitude, geofence.longitude, distance);
                boolean isInside = distance[0] <= geofence.radius;
                if (isInside ? inside.add(geofence.requestId) : inside.remove(geofence.requestId)) {
                    (isInside ? entered : left).add(zzek.marshall(geofence));
                }
            }
            send(Geofence.GEOFENCE_TRANSITION_ENTER, entered, location);
            send(Geofence.GEOFENCE_TRANSITION_EXIT, left, location);
        }

        private void send(int transition, ArrayList<byte[]> geofences, Location location) {
            if (geofences.isEmpty()) {
                return;
            }
            Intent extras = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, geofences)
                    .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
            try {
                pendingIntent.send(context, 0, extras);
            } catch (PendingIntent.CanceledException e) {
                // the app cancelled the intent: no one listens any more
            }
        }
    }
}
