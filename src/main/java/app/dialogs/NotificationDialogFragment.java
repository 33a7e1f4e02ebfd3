/*
 * Shows a frameless prompt for removing a notification, with userName in its description. The
 * positive button gets action 1, which requests the removal, and the negative button gets action
 * 0, which dismisses and refreshes. notificationRef is read only by
 * NotificationDialogClickListener when a button is clicked, so it must be set before either button
 * is pressed.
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

public class NotificationDialogFragment extends DialogFragment {

    public View rootView;
    /**
     * Carries the fragment, adapter and DialogItem that the click listener casts and uses.
     */
    public ListHolder notificationRef;
    public String userName = "";
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_remove_notification, container, false);

        TextView title = rootView.findViewById(R.id.removal_title);
        TextView description = rootView.findViewById(R.id.removal_description);
        // userName must be assigned before onCreateView. Otherwise the empty default is formatted
        // into remove_notification_description.
        description.setText(getString(R.string.remove_notification_description, userName));

        Button positive = rootView.findViewById(R.id.removal_positive);
        // Action 1 reaches the listener's default branch, which sends removeDialog for the item's
        // userId.
        positive.setOnClickListener(new NotificationDialogClickListener(this,
                1));

        Button negative = rootView.findViewById(R.id.removal_negative);
        // Action 0 dismisses the dialog and refreshes the adapter.
        negative.setOnClickListener(new NotificationDialogClickListener(this,
                DEFAULT_INDEX));

        return rootView;
    }
}
