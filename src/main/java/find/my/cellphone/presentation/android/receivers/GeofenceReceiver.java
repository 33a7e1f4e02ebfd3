/*
 * Rebuilds a GeofencingEvent by hand from the raw extras of a broadcast intent, and logs it when
 * something is wrong. The error code, transition type, geofence list and triggering location are
 * read in turn, and an event is built only when a geofence list or an error code is present. An
 * event with an error code logs that code's name and stops. Otherwise any transition other than 1
 * or 2 is logged as its number, and nothing else is done with the event.
 */
package find.my.cellphone.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;

import com.google.android.gms.internal.location.zzek;

import java.util.ArrayList;

import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        GeofencingEvent event = null;

        if (intent != null) {
            // -1 marks an absent error code here and in every check below, because getIntExtra
            // returns that default when the extra is missing.
            final int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transitionType = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);

            // only transitions 1, 2 and 4 are kept, anything else is treated as missing
            if (transitionType != 1 && transitionType != 2 && transitionType != 4) {
                transitionType = -1;
            }

            // A missing extra leaves geofences null. An empty list still gives a non-null, empty
            // list, which is enough to build an event below.
            final ArrayList serializedGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList geofences = null;

            if (serializedGeofences != null) {
                geofences = new ArrayList<>(serializedGeofences.size());
                final int size = serializedGeofences.size();

                // each geofence is delivered as a marshalled parcel
                for (int i = 0; i < size; i++) {
                    final byte[] bytes = (byte[]) serializedGeofences.get(i);
                    // Parcel.obtain takes a parcel from a pool, so recycle returns it once the
                    // geofence is read. The position must go back to 0 after unmarshall, or
                    // createFromParcel would start reading at the end of the data.
                    final Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    final zzek geofence = zzek.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(geofence);
                }
            }

            final Location triggeringLocation = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");

            if (geofences != null || errorCode != -1) {
                event = new GeofencingEvent(geofences, errorCode, transitionType);
            }
        }

        // A broadcast without an intent, a geofence list or an error code carries no event.
        if (event == null) {
            return;
        }

        // Handling ends after an error is logged, so the transition type of a failed event is
        // never examined.
        if (event.errorCode != -1) {
            final String error;

            // The four geofence codes get fixed names; any other code is named through
            // GeofenceStatusCodes.
            switch (event.errorCode) {
                case 1001:
                    error = "GEOFENCE_TOO_MANY_GEOFENCES";
                    break;

                case 1002:
                    error = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    break;

                case 1000:
                    error = "GEOFENCE_NOT_AVAILABLE";
                    break;

                case 1004:
                    error = "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION";
                    break;

                default:
                    error = GeofenceStatusCodes.getStatusCodeString(event.errorCode);
                    break;
            }

            Log.d("find.my.cellphone.presentation.android.receivers.GeofenceReceiver", error);
            return;
        }

        // Reached only without an error code. Transition 4 and the -1 set by the filter above are
        // both logged as plain numbers, e.g. the string "4".
        if (event.transitionType != 1 && event.transitionType != 2) {
            final String error = "" + event.transitionType;
            Log.d("find.my.cellphone.presentation.android.receivers.GeofenceReceiver", error);
        }
    }

}
