/*
 * Handles the two buttons of FriendActionDialogFragment and reads owner.friendItem when a button
 * is clicked. Action 0 dismisses the dialog and refreshes the friend list adapter. Any other
 * action dismisses it and asks the contacts view model to remove owner.friendItem.user. The result
 * is passed to a ContactsObserver with code 2; FriendRemoveClickListener makes the same request
 * with code 3.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.contacts.ContactsObserver;

public final class FriendActionClickListener implements View.OnClickListener {

    public final int action;
    public final FriendActionDialogFragment owner;

    public FriendActionClickListener(FriendActionDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                // Rebinds every row of the adapter even though nothing was removed on this path.
                owner.friendItem.adapter
                        .notifyDataSetChanged();
                break;
            default:
                owner.dismiss();
                ContactsFragment fragment = owner.friendItem.fragment;
                // The observer is registered on the contacts fragment's view lifecycle owner, not
                // this dialog's, so dismissing the dialog first does not stop it from getting the
                // result.
                fragment.mViewModel
                        .removeFriend(owner.friendItem.user)
                        .observe(fragment.getViewLifecycleOwner(),
                                new ContactsObserver(fragment,
                                        2));
                break;
        }
    }
}
