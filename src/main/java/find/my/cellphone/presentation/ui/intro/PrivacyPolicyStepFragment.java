/*
 * Intro step that keeps Continue disabled until a checkbox is ticked, then navigates to one of two
 * actions by Android version. Creating the view clears the analytics user id, logs an
 * unauthorized-launch event and makes links in the description tappable.
 */
package find.my.cellphone.presentation.ui.intro;

import analytics.Analytics;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import find.my.cellphone.presentation.ui._base.BaseFragment;

public class PrivacyPolicyStepFragment extends BaseFragment {

    public static final String TAG = PrivacyPolicyStepFragment.class.getName();

    private View mView;
    private TextView mDescriptionTextView;
    private CheckBox mCheckBox;
    private Button mContinueButton;

    public void handleCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The button follows the box both ways, so unticking disables Continue again.
        mContinueButton.setEnabled(isChecked);
    }

    private void handleContinueClick(View view) {
        int actionId = 2131296426;

        // On Android 10 (API 29, Q) and newer, the alternate action is chosen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            actionId = 2131296425;
        }

        navigate(actionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(2131492966, container, false);

        initViews();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void initViews() {
        // This runs on every view creation, so returning to this step logs the event again.
        Analytics.setUserId(null);
        Analytics.logEvent("launch_app_unauthorized");

        mDescriptionTextView = mView.findViewById(2131297071);
        // Without LinkMovementMethod, links in the description text would not respond to taps.
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mContinueButton = mView.findViewById(2131297070);
        mContinueButton.setOnClickListener(this::handleContinueClick);

        mCheckBox = mView.findViewById(2131297069);
        mCheckBox.setOnCheckedChangeListener(this::handleCheckedChanged);

        // Continue starts disabled; setting the listener does not fire it, so the initial state
        // comes from this line.
        mContinueButton.setEnabled(false);
    }
}
