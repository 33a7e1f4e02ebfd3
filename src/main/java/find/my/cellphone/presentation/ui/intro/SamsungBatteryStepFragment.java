/*
 * Shows an intro step that offers to open the phone maker's battery settings screen and then ends
 * the intro. The add button tries three explicit activity targets in turn, and moves on to the
 * next one only when the previous one is not found. The later button skips straight to completion,
 * and the back image pops the navigation stack. Every path through the add flow ends in
 * completeIntro, which logs the completion event and navigates to the splash fragment.
 */
package find.my.cellphone.presentation.ui.intro;

import analytics.Analytics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui._base.BaseFragment;

public class SamsungBatteryStepFragment extends BaseFragment {

    /**
     * Returned by getFragmentTag; the fully qualified class name keeps it distinct from the tags
     * of other fragment classes.
     */
    public static final String TAG = SamsungBatteryStepFragment.class.getName();

    private ImageView mBackImageView;
    private Button mAddButton;
    private Button mLaterButton;

    private View mView;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container because the host adds the
        // returned view itself. initViews reads mView, so it must run after this assignment.
        mView = inflater.inflate(R.layout.fragment_intro_samsung_battery_step, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mBackImageView = (ImageView) mView.findViewById(R.id.backImageView);
        mBackImageView.setOnClickListener(v -> handleBackClick(v));

        mAddButton = (Button) mView.findViewById(R.id.addButton);
        mAddButton.setOnClickListener(v -> handleAddClick(v));

        mLaterButton = (Button) mView.findViewById(R.id.laterButton);
        mLaterButton.setOnClickListener(v -> handleLaterClick(v));
    }

    public void handleBackClick(View view) {
        // Goes back to the previous step without completing the intro.
        getNavigation().popBackStack();
    }

    public void handleAddClick(View view) {
        checkSamsungBatteryOptimization();
    }

    public void handleLaterClick(View view) {
        // Skips the settings screen, but the intro is still marked complete.
        completeIntro();
    }


    // Tries the known locations of the Samsung battery settings screen one after another
    private void checkSamsungBatteryOptimization() {
        // Each attempt is an explicit launcher intent, and NEW_TASK starts the settings screen in
        // a task of its own.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            // Reached only if startActivity did not throw, so the intro completes while the
            // settings screen opens.
            completeIntro();
        } catch (ActivityNotFoundException e) {
            try {
                // The first target was not found, so this tries the same activity class under a
                // second package.
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                completeIntro();
            } catch (ActivityNotFoundException e1) {
                try {
                    // This last fallback uses the first package with a different activity class
                    // path.
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.setClassName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity");
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                } catch (ActivityNotFoundException e2) {
                    // No target was found, and the failure is only logged.
                    e2.printStackTrace();
                } finally {
                    // Placed in finally so the intro completes whether or not this last attempt
                    // opened.
                    completeIntro();
                }
            }
        }
    }

    private void completeIntro() {
        Analytics.logEvent("intro_completed");

        navigate(R.id.splashFragment);
    }
}
