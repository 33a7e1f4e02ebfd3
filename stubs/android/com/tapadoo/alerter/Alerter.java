package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Alerter library (not served): a banner at the top of the activity with a
 * title, a text, a background colour and an optional progress bar, removed after its duration or,
 * when dismissable, on a tap. One banner shows at a time.
 */
public final class Alerter {
    private static WeakReference<ViewGroup> current = new WeakReference<>(null);

    private final Activity activity;
    private final LinearLayout banner;
    private final TextView title;
    private final TextView text;
    private long duration = 3000L;

    /**
     * Taps do nothing until setDismissable(true) is called, while the library's alerts close on a
     * tap by default.
     */
    private Alerter(Activity activity) {
        this.activity = activity;
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(32, 48, 32, 32);
        title = new TextView(activity);
        text = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        text.setTextColor(0xFFFFFFFF);
        banner.addView(title);
        banner.addView(text);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence value) {
        title.setText(value);
        return this;
    }

    public Alerter setText(CharSequence value) {
        text.setText(value);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        banner.setBackgroundColor(activity.getColor(colorRes));
        return this;
    }

    public Alerter enableProgress(boolean enable) {
        if (enable) {
            banner.addView(new ProgressBar(activity));
        }
        return this;
    }

    public Alerter setDismissable(boolean dismissable) {
        banner.setOnClickListener(dismissable ? v -> remove(banner) : null);
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        duration = milliseconds;
        return this;
    }

    /**
     * Returns nothing and adds the banner with no slide-in animation, while the library animates
     * it and returns the shown alert.
     */
    public void show() {
        hide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        current = new WeakReference<>(banner);
        new Handler(Looper.getMainLooper()).postDelayed(() -> remove(banner), duration);
    }

    // Removes the banner on show.
    public static void hide() {
        ViewGroup shown = current.get();
        if (shown != null) {
            remove(shown);
        }
    }

    /**
     * The banner leaves at once, without the library's slide-out animation.
     */
    private static void remove(ViewGroup banner) {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
