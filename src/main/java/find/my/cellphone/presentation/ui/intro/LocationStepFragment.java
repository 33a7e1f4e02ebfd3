/*
 * Intro step with the same coarse and fine location request as the foreground step, but with its
 * own layout, texts and next action. Allow requests both permissions, and any result navigates
 * exactly like Later. Back pops the navigation stack. The PermissionPreview is filled with this
 * step's icon and texts when the view is created.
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

public class LocationStepFragment extends BaseFragment {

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
        navigate(2131296409);
    }

    public void handleAllowClick(View view) {
        // Both permissions go out in one request, and the observed result is cast to a List.
        checkPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).observe(getViewLifecycleOwner(), result -> handlePermissionResult((List) result));
    }

    /**
     * The result is ignored, so grant and denial both continue to the same destination.
     */
    public void handlePermissionResult(List resultList) {
        navigate(2131296409);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(2131492960, container, false);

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
        mPermissionPreview = mView.findViewById(2131296996);
        mPermissionPreview.fill(
                2131231191, 2131886450,
                2131886448, 2131886449
        );

        mBackImageView = mView.findViewById(2131296992);
        mBackImageView.setOnClickListener(this::handleBackClick);

        mAllowButton = mView.findViewById(2131296997);
        mAllowButton.setOnClickListener(this::handleAllowClick);

        mLaterButton = mView.findViewById(2131296994);
        mLaterButton.setOnClickListener(this::handleLaterClick);
    }
}
