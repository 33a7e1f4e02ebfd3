/*
 * Builds a frameless confirmation dialog and gives each button a ConfirmClickListener that holds
 * this fragment and an action code. The listener reads dialogCallback from this fragment when the
 * button is clicked, not when the listener is created. So the callback only has to be assigned
 * before a click, not before onCreateView runs.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;

/**
 * Three-button confirmation. Positive maps to onConfirm and neutral to onCancel. Negative dismisses
 * without touching dialogCallback, so a null callback is tolerated only for that button.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public ConfirmationCallback dialogCallback;
    public View rootView;
    /**
     * Used as action 0. ConfirmClickListener sends that action to onConfirm.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With STYLE_NO_FRAME and theme 0, the dialog has no platform frame or title, so the
        // inflated dialog_confirm layout draws the whole dialog.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm, container, false);

        Button positive = rootView.findViewById(R.id.confirm_positive);
        positive.setOnClickListener(new ConfirmClickListener(this,
                DEFAULT_INDEX));

        Button neutral = rootView.findViewById(R.id.confirm_neutral);
        // Action 1 goes to onCancel. The negative button below uses action 2, which falls to the
        // listener's default branch.
        neutral.setOnClickListener(new ConfirmClickListener(this,
                1));

        Button negative = rootView.findViewById(R.id.confirm_negative);
        negative.setOnClickListener(new ConfirmClickListener(this,
                2));

        return rootView;
    }
}
