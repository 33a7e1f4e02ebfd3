package tasks;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import contacts.ContactUtils;

/**
 * Runs a task once Mobile Ads has started, on the activity's UI thread when there is one, and
 * records that it has started.
 */
public final class ContextTask implements OnInitializationCompleteListener {
    private final Runnable task;
    private final Activity activity;

    public ContextTask(Runnable task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        ContactUtils.instance = status;
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
