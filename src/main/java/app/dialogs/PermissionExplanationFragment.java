/*
 * Shows a bottom sheet explaining one PermissionType case, with a title and an action button whose
 * texts depend on permission. onCreateDialog adds a BottomSheetShowListener with code 1,
 * onCreateView fills the title and button and sends button clicks to ViewClickListener with code
 * 25, and onViewCreated makes the sheet's container transparent so the layout's own background
 * shows. permission must be set before the view is created, since it is read only there.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import clicks.ViewClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.reviews.BottomSheetShowListener;
import find.my.cellphone.presentation.ui.map.MapResultListener;

public class PermissionExplanationFragment extends BottomSheetDialogFragment {

    public View rootView;
    public TextView titleView;
    public Button actionButton;

    public static final int DEFAULT_VALUE = 0;
    public MapResultListener mapFragmentHolder;
    /**
     * Defaults to LOCATION, so a sheet shown without setting permission gets the location texts.
     */
    public PermissionType permission = PermissionType.LOCATION;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires BottomSheetDialogFragment to build a BottomSheetDialog, otherwise it
        // throws ClassCastException.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Set before the dialog is returned, so the listener is in place for the first show.
        dialog.setOnShowListener(new BottomSheetShowListener(1));

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492938, container, false);

        // Initialize views:
        titleView = (TextView) rootView.findViewById(2131296737);
        actionButton = (Button) rootView.findViewById(2131296736);

        // Configure views:
        actionButton.setOnClickListener(new ViewClickListener(this, 25));

        // Comparing ordinals here works the same as comparing the constants. Each of the four
        // values gets its own title, while LOCATION and BACKGROUND_LOCATION share one button text.
        if (permission.ordinal() != PermissionType.LOCATION.ordinal()) {
            if (permission.ordinal() != PermissionType.BACKGROUND_LOCATION.ordinal()) {
                if (permission.ordinal() != PermissionType.BATTERY_OPTIMIZATION.ordinal()) {
                    if (permission.ordinal() == PermissionType.SAMSUNG_SMART_MANAGER.ordinal()) {
                        titleView.setText(2131886301);
                        actionButton.setText(2131886296);
                    }
                } else {
                    titleView.setText(2131886298);
                    actionButton.setText(2131886299);
                }
            } else {
                titleView.setText(2131886297);
                actionButton.setText(2131886302);
            }
        } else {
            titleView.setText(2131886300);
            actionButton.setText(2131886302);
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is set; its parent is the container the bottom
        // sheet wraps it in, and clearing that container's color lets the layout's rounded or
        // shaped background show.
        View parentSheet = (View) rootView.getParent();
        parentSheet.setBackgroundColor(Color.TRANSPARENT);
    }

}
