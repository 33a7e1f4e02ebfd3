package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.a_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.x_2;

import crashreports.CrashReporter;
import navigation.MapFragmentHolder;
import reportcore.LogTask;
import reportcore.ReportController;
import reportcore.ReportingCore;

public class WelcomeDialogFragment extends x_2 {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    /**
     * When this is null, the three navigation buttons only run the dialog call.
     */
    public MapFragmentHolder fragmentHolder;
    public String name = "";

    @Override
    public final void o(k0_2 manager, String tag) {
        // An IllegalStateException from the steps below is logged through the crash reporter
        // instead of propagating to the caller.
        try {
            a_2 t = new a_2(manager);
            t.e(0, this, tag, 1);
            t.d(true);
        } catch (IllegalStateException e) {
            // Record the failure in the crash log with the time since start-up
            CrashReporter reporter = CrashReporter.getInstance();
            String message = "WelcomeDialog.show exception: " + e.getLocalizedMessage();
            ReportingCore core = reporter.core;
            // elapsed is in milliseconds since core.startTime. For example, a start at 1000 and a
            // current time of 4500 gives 3500.
            long elapsed = System.currentTimeMillis() - core.startTime;
            ReportController controller = core.controller;
            LogTask task = new LogTask(controller, elapsed, message);
            // Submitted to the background worker, so the catch block returns without waiting for
            // the log to be written.
            controller.backgroundWorker.submit(task);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m(2);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492946, container, false);

        // Configure action buttons:
        ((ImageView) rootView.findViewById(2131296780)).setOnClickListener(new MapOptionClickListener(this, 0));
        final TextView welcomeText = (TextView) rootView.findViewById(2131296785);
        // A null or empty name selects the message without a name argument.
        welcomeText.setText(this.name != null && !this.name.isEmpty() ? getString(2131886339, this.name) : getString(2131886338));
        ((Button) rootView.findViewById(2131296779)).setOnClickListener(new MapOptionClickListener(this, 1));
        ((Button) rootView.findViewById(2131296782)).setOnClickListener(new MapOptionClickListener(this, 2));
        ((Button) rootView.findViewById(2131296783)).setOnClickListener(new MapOptionClickListener(this, 3));

        return rootView;
    }

}
