package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.map.MapResultListener;

/**
 * Location prompt with two buttons. mapRef may stay null, in which case either button only calls
 * j.
 */
public class MapDialogFragment extends DialogFragment {

    public View rootView;
    public MapResultListener mapRef;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_map_location, container, false);

        TextView description = rootView.findViewById(R.id.location_message);

        Button enable = rootView.findViewById(R.id.enable_location);
        enable.setOnClickListener(new MapDialogClickListener(this,
                DEFAULT_INDEX));

        Button disable = rootView.findViewById(R.id.disable_location);
        disable.setOnClickListener(new MapDialogClickListener(this,
                1));

        return rootView;
    }
}
