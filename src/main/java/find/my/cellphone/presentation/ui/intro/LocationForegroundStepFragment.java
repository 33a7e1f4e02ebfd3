/*
 * Intro step that asks for coarse and fine location together. Allow requests both and, once a
 * result arrives, navigates through the same action as Later, so the flow continues whether or not
 * they were granted. Back pops the navigation stack. The PermissionPreview is filled with this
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

public class LocationForegroundStepFragment extends BaseFragment {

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
        navigate(2131296408);
    }

    public void handleAllowClick(View view) {
        // Both permissions go out in one request, and the observed result is cast to a List.
        checkPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).observe(getViewLifecycleOwner(), result -> handlePermissionResult((List) result));
    }

    /**
     * Granted or not, the flow moves on through the same action as Later.
     */
    public void handlePermissionResult(List resultList) {
        navigate(2131296408);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(2131492958, container, false);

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
        mPermissionPreview = mView.findViewById(2131296972);
        mPermissionPreview.fill(
                2131231191, 2131886434,
                2131886432, 2131886433
        );

        mBackImageView = mView.findViewById(2131296968);
        mBackImageView.setOnClickListener(this::handleBackClick);

        mAllowButton = mView.findViewById(2131296973);
        mAllowButton.setOnClickListener(this::handleAllowClick);

        mLaterButton = mView.findViewById(2131296970);
        mLaterButton.setOnClickListener(this::handleLaterClick);
    }
}
