/*
 * Shows a frameless prompt for removing a friend and fills its description with userName. The
 * positive button gets action 1, which requests the removal, and the negative button gets action
 * 0, which dismisses and refreshes. userName must be set before the view is created. friendItem is
 * read only by FriendActionClickListener when a button is clicked, so it must be set before either
 * button is pressed.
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
import find.my.cellphone.presentation.ui.contacts.FriendActionContext;

public class FriendActionDialogFragment extends DialogFragment {

    public View rootView;
    /**
     * Supplies the adapter, the contacts fragment and the user that the click listener needs.
     */
    public FriendActionContext friendItem;
    public String userName = "";
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_delete_friend, container, false);

        TextView title = rootView.findViewById(R.id.remove_title);
        TextView description = rootView.findViewById(R.id.remove_description);
        // userName fills the delete_friend_description format. If no name was assigned, the empty
        // default is used.
        description.setText(getString(R.string.delete_friend_description, userName));

        Button positive = rootView.findViewById(R.id.remove_positive);
        // Action 1 takes the listener's default branch, which asks for the removal.
        positive.setOnClickListener(new FriendActionClickListener(this,
                1));

        Button negative = rootView.findViewById(R.id.remove_negative);
        // Action 0 only dismisses the dialog and refreshes the adapter.
        negative.setOnClickListener(new FriendActionClickListener(this,
                DEFAULT_INDEX));

        return rootView;
    }
}
