package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import holders.AccountSettingsHolder;
import find.my.cellphone.R;

/**
 * Dialog with a settings button and a close button. profileInfo must be set before the settings
 * button is pressed, because that click reads its fragment.
 */
public class ProfileDialogFragment extends DialogFragment {

    public View rootView;
    public AccountSettingsHolder profileInfo;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_profile, container, false);

        Button setting = rootView.findViewById(R.id.action_setting);
        // DEFAULT_INDEX (0) is the action code that leads to subscription management.
        setting.setOnClickListener(new ProfileClickListener(this, DEFAULT_INDEX));

        Button close = rootView.findViewById(R.id.action_close);
        close.setOnClickListener(new ProfileClickListener(this, 1));

        return rootView;
    }
}
