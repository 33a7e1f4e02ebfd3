/*
 * Shows a frameless prompt for removing a place, with userName in its description. The positive
 * button gets action 1, which requests the removal, and the negative button gets action 0, which
 * dismisses and refreshes. placeRef is read only by PlaceDialogClickListener when a button is
 * clicked, so it must be set before either button is pressed.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;
import lists.ListHolder;

public class PlaceDialogFragment extends DialogFragment {

    public View rootView;
    /**
     * Supplies the fragment, adapter and PlaceItem that the click listener casts.
     */
    public ListHolder placeRef;
    public String userName = "";
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_remove_place, container, false);

        TextView title = rootView.findViewById(R.id.place_removal_title);
        TextView description = rootView.findViewById(R.id.place_removal_description);
        // userName must be set before onCreateView to appear in remove_place_description.
        // Otherwise the empty default is used.
        description.setText(getString(R.string.remove_place_description, userName));

        Button positive = rootView.findViewById(R.id.place_removal_positive);
        // Action 1 leads to removePlace for the holder's item.
        positive.setOnClickListener(new PlaceDialogClickListener(this,
                1));

        Button negative = rootView.findViewById(R.id.place_removal_negative);
        // Action 0 dismisses the dialog and refreshes the adapter.
        negative.setOnClickListener(new PlaceDialogClickListener(this,
                DEFAULT_INDEX));

        return rootView;
    }
}
