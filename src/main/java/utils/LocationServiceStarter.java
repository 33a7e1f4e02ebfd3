package utils;

import android.content.Context;
import android.content.Intent;

import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.android.location_services.LocalLocationService;

/**
 * Starts what runs in the background for a signed-in user: after sign-in (prepare) and after a
 * reboot (handleBoot).
 */
public final class LocationServiceStarter {
    private LocationServiceStarter() {
    }

    // The location service sends this device's fixes.
    public static void prepare(Context context) {
        context.startService(new Intent(context, LocalLocationService.class));
    }

    // A reboot stops the location service; it is started again if it was running.
    public static void handleBoot(Context context) {
        if (SavedData.isServiceWork()) {
            prepare(context);
        }
    }
}
