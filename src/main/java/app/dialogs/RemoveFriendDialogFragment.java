/*
 * Shows a frameless prompt for removing a friend, with userName in its description. The positive
 * button gets action 1, which asks the contacts view model for the removal, and the negative
 * button gets action 0, which dismisses and refreshes. friendItem is read only by
 * FriendRemoveClickListener when a button is clicked, so it must be set before either button is
 * pressed.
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

public class RemoveFriendDialogFragment extends DialogFragment {

    public View rootView;
    /**
     * Gives the listener the adapter, the contacts fragment and the user to remove.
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
        rootView = inflater.inflate(R.layout.dialog_remove_friend, container, false);

        TextView title = rootView.findViewById(R.id.remove_friend_title);
        TextView description = rootView.findViewById(R.id.remove_friend_description);
        // userName must be set before onCreateView to appear in remove_friend_description.
        // Otherwise the empty default is formatted in.
        description.setText(getString(R.string.remove_friend_description, userName));

        Button positive = rootView.findViewById(R.id.remove_friend_positive);
        Button negative = rootView.findViewById(R.id.remove_friend_negative);

        // Action 1 reaches the listener's default branch, whose removal result goes to a
        // ContactsObserver with code 3.
        positive.setOnClickListener(new FriendRemoveClickListener(this,
                1));

        // Action 0 dismisses the dialog and refreshes the friend list adapter.
        negative.setOnClickListener(new FriendRemoveClickListener(this,
                DEFAULT_INDEX));

        return rootView;
    }
}
