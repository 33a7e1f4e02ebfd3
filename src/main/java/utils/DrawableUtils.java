package utils;

import android.content.Context;

/**
 * Starts what runs in the background for a signed-in user: after sign-in (prepare) and after a
 * reboot (handleBoot).
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    // The background location service is not part of the app yet: nothing to start.
    public static void prepare(Context context) {
    }
}
