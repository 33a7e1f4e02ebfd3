/*
 * Shows a frameless logout confirmation with two buttons bound to LogoutClickListener, index 0 to
 * close and 1 to log out. profileHolder is read only when the second button is tapped, so it needs
 * to be set by then rather than before the view is built.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import holders.AccountSettingsHolder;

public class LogoutDialogFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    public AccountSettingsHolder profileHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 with STYLE_NO_FRAME makes the inflated layout the whole visible dialog.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492936, container, false);

        // Configure action buttons:
        ((Button) rootView.findViewById(2131296728)).setOnClickListener(new LogoutClickListener(this, 0));
        ((Button) rootView.findViewById(2131296729)).setOnClickListener(new LogoutClickListener(this, 1));

        return rootView;
    }

}
