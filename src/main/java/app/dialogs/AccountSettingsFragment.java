/*
 * Shows a frameless account dialog whose two buttons share AccountSettingsClickListener, with
 * index 0 to close and 1 to go on to account removal. viewModelHolder is not read here, only when
 * the second button is tapped, so the caller must set it before then.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import holders.AccountSettingsHolder;

public class AccountSettingsFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    public AccountSettingsHolder viewModelHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 removes the platform dialog frame, so the inflated layout
        // alone decides how the dialog looks.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492942, container, false);
        TextView titleView = (TextView) rootView.findViewById(2131296759);

        // Configure action buttons:
        ((Button) rootView.findViewById(2131296755)).setOnClickListener(new AccountSettingsClickListener(this, 0));
        ((Button) rootView.findViewById(2131296757)).setOnClickListener(new AccountSettingsClickListener(this, 1));

        return rootView;
    }

}
