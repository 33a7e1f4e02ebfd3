package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;
import holders.AccountSettingsHolder;

/**
 * Dialog with a new-password field and a confirmation field. settingsHolder must be set before the
 * positive button is pressed, since both the error messages and the update go through its fragment.
 */
public class PasswordChangeDialogFragment extends DialogFragment {

    public View rootView;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public AccountSettingsHolder settingsHolder;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_new_password, container, false);

        // Both fields are kept on the fragment because the listener reads them at click time.
        newPasswordField = rootView.findViewById(R.id.edit_txt_new_password);
        confirmPasswordField = rootView.findViewById(R.id.edit_txt_confirm_password);

        Button positive = rootView.findViewById(R.id.positive);
        // Action 0 validates and submits; action 1 only dismisses.
        positive.setOnClickListener(new PasswordChangeClickListener(this,
                DEFAULT_INDEX));

        Button negative = rootView.findViewById(R.id.negative);
        negative.setOnClickListener(new PasswordChangeClickListener(this,
                1));

        return rootView;
    }
}
