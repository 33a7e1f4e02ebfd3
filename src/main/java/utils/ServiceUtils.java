package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the app may start a service now: before Android 8 always, since then only from the
 * foreground.
 */
public final class ServiceUtils {
    private ServiceUtils() {
    }

    public static boolean canStartService(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
