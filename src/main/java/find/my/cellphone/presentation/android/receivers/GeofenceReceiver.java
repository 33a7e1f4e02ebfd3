package find.my.cellphone.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Reads the geofence event from the intent, logs any error code by name, and logs every
 * transition other than 1 and 2.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event.hasError()) {
            final String error = GeofenceStatusCodes.getStatusCodeString(event.getErrorCode());

            Log.d("find.my.cellphone.presentation.android.receivers.GeofenceReceiver", error);
            return;
        }

        // Any transition other than enter and exit (dwell, or none) is logged.
        if (event.getGeofenceTransition() != 1 && event.getGeofenceTransition() != 2) {
            final String error = "" + event.getGeofenceTransition();
            Log.d("find.my.cellphone.presentation.android.receivers.GeofenceReceiver", error);
        }
    }

}
