/*
 * Intro step that asks for background location permission. Allow requests it and, once a result
 * arrives, navigates through the same action as Later, so the flow continues whether or not it was
 * granted. Back pops the navigation stack. The PermissionPreview is filled with this step's icon
 * and texts when the view is created.
 */
package find.my.cellphone.presentation.ui.intro;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import find.my.cellphone.presentation.ui._base.BaseFragment;

import java.util.List;

public class LocationBackgroundStepFragment extends BaseFragment {

    public static final String TAG = LocationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton;
    private Button mLaterButton;

    public void handleBackClick(View view) {
        getNavigation().popBackStack();
    }

    public void handleLaterClick(View view) {
        navigate(2131296407);
    }

    public void handleAllowClick(View view) {
        checkPermissions(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ).observe(getViewLifecycleOwner(), result -> handlePermissionResult((List) result));
    }

    /**
     * The result list is not inspected; grant and denial lead to the same next step.
     */
    public void handlePermissionResult(List resultList) {
        navigate(2131296407);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(2131492957, container, false);

        initViews();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void initViews() {
        // fill also makes the preview visible and starts its pulse, so it must run after the
        // layout is inflated.
        mPermissionPreview = mView.findViewById(2131296963);
        mPermissionPreview.fill(
                2131231191, 2131886425,
                2131886423, 2131886424
        );

        mBackImageView = mView.findViewById(2131296959);
        mBackImageView.setOnClickListener(this::handleBackClick);

        mAllowButton = mView.findViewById(2131296964);
        mAllowButton.setOnClickListener(this::handleAllowClick);

        mLaterButton = mView.findViewById(2131296961);
        mLaterButton.setOnClickListener(this::handleLaterClick);
    }
}
