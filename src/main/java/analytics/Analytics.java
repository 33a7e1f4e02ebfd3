package analytics;

import android.util.Log;

/**
 * The app's analytics: the user it reports for and the events it logs (written to the log, as no
 * analytics service is here).
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static String userId;

    private Analytics() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String event) {
        Log.i(TAG, event + " user=" + userId);
    }
}
