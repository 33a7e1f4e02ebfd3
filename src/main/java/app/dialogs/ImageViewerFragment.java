/*
 * Shows a frameless dialog whose only wired control is an image; a tap on it goes to
 * ViewClickListener with this fragment and action code 24.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import clicks.ViewClickListener;

public class ImageViewerFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 with STYLE_NO_FRAME leaves the frame to the inflated layout.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492937, container, false);

        // Configure action buttons:
        ((ImageView) rootView.findViewById(2131296732)).setOnClickListener(new ViewClickListener(this, 24));

        return rootView;
    }

}
