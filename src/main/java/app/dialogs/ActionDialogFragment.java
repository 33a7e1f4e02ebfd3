/*
 * Builds a frameless confirmation dialog about either a phone number or an email address, held in
 * primaryText and fallbackText. onCreateView puts whichever text is non-empty into the message,
 * picks the second label by the same test, and binds both buttons to ActionClickListener with
 * index 0 and 1. The listener repeats that test at click time to choose a ContactUtils callback.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import contacts.ContactUtils;

public class ActionDialogFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Must be set before a button is tapped whenever either text is non-empty, because the
     * listener calls it without a null check.
     */
    public ContactUtils callback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492935, container, false);

        // Configure action buttons:
        ((TextView) rootView.findViewById(2131296727)).setText(getString(2131886289, !primaryText.isEmpty() ? primaryText : fallbackText));
        ((TextView) rootView.findViewById(2131296723)).setText(getString(!primaryText.isEmpty() ? 2131886290 : 2131886286));
        ((Button) rootView.findViewById(2131296724)).setOnClickListener(new ActionClickListener(this, 0));
        ((Button) rootView.findViewById(2131296725)).setOnClickListener(new ActionClickListener(this, 1));

        return rootView;
    }

    /** Primary text for the action; used when not empty. **/
    public String primaryText = "";
    /** Text used when the primary text is empty. **/
    public String fallbackText = "";

}
