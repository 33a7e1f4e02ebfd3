/*
 * Shows a frameless confirmation dialog for a device on the map, with message formatted into its
 * text and two buttons bound to MapClickListener. message is read once in onCreateView, so it must
 * be set before the dialog is shown; fragmentHolder is read only when the confirming button runs.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.presentation.ui.map.DeviceNoteEditor;

public class MapActionFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    public DeviceNoteEditor fragmentHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492943, container, false);
        TextView confirmText = (TextView) rootView.findViewById(2131296764);

        // Configure text messages:
        confirmText.setText(getString(2131886323, message));

        // Configure action buttons:
        ((Button) rootView.findViewById(2131296760)).setOnClickListener(new MapClickListener(this, 0));
        ((Button) rootView.findViewById(2131296762)).setOnClickListener(new MapClickListener(this, 1));

        return rootView;
    }

    /** Argument of the confirmation text **/
    public String message;

}
