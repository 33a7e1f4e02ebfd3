/*
 * Intro step that asks the system to exempt the app from battery optimization and then finishes
 * the intro. Allow checks the current exemption and either opens the system request screen or
 * finishes at once. Later finishes without asking, and Back pops the navigation stack. Finishing
 * re-enables Allow, picks one of two navigation actions by device manufacturer and navigates.
 */
package find.my.cellphone.presentation.ui.intro;

import analytics.Analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import find.my.cellphone.presentation.ui._base.BaseFragment;

public class BatteryOptimizationStepFragment extends BaseFragment {

    public static final String TAG = BatteryOptimizationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton;
    private Button mLaterButton;

    public void handleBackClick(View view) {
        getNavigation().popBackStack();
    }

    public void handleAllowClick(View view) {
        // Disabled so repeated taps cannot launch the request twice; completeIntro enables it
        // again.
        mAllowButton.setEnabled(false);
        checkBatteryOptimization();
    }

    public void handleCompleteIntroClick(View view) {
        completeIntro();
    }

    private void checkBatteryOptimization() {
        Intent i = new Intent();
        PowerManager pm = (android.os.PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
            i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The system request screen expects the package named as a package: URI.
            i.setData(Uri.parse("package:" + getContext().getPackageName()));
            // Whatever the user chooses, the returned result only finishes the intro; its content
            // is not inspected.
            startForResult(i).observe(getViewLifecycleOwner(), result -> completeIntro());
        } else {
            // An app already exempt has nothing to ask for, so the intro completes at once.
            completeIntro();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(2131492951, container, false);

        initViews();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public void completeIntro() {
        mAllowButton.setEnabled(true);
        int actionId = 2131296396;

        // The manufacturer is lower-cased before the substring test, so any capitalization
        // matches. On a match the alternate action is used and the completion event is not logged.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            actionId = 2131296397;
        } else {
            Analytics.logEvent("intro_completed");
        }

        navigate(actionId);
    }

    private void initViews() {
        mPermissionPreview = mView.findViewById(2131296893);
        mPermissionPreview.fill(
                2131231161, 2131886388,
                2131886386, 2131886387
        );

        mBackImageView = mView.findViewById(2131296889);
        mBackImageView.setOnClickListener(this::handleBackClick);

        mAllowButton = mView.findViewById(2131296888);
        mAllowButton.setOnClickListener(this::handleAllowClick);

        mLaterButton = mView.findViewById(2131296891);
        mLaterButton.setOnClickListener(this::handleCompleteIntroClick);
    }
}
