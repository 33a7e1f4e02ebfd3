/*
 * Handles the two buttons of RemoveFriendDialogFragment. Action 0 dismisses the dialog and
 * refreshes the friend list adapter. Any other action dismisses it and asks the contacts view
 * model to remove owner.friendItem.user. The result goes to a ContactsObserver with code 3, the
 * only difference from FriendActionClickListener, which uses code 2.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.contacts.ContactsObserver;

public final class FriendRemoveClickListener implements View.OnClickListener {

    public final int action;
    public final RemoveFriendDialogFragment owner;

    public FriendRemoveClickListener(RemoveFriendDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                // Redraws every row through the adapter on the cancel path, where nothing was
                // removed.
                owner.friendItem.adapter
                        .notifyDataSetChanged();
                break;
            default:
                owner.dismiss();
                ContactsFragment fragment = owner.friendItem.fragment;
                // The observer is bound to the contacts fragment's view lifecycle, so it can still
                // receive the result after this dialog is gone.
                fragment.mViewModel
                        .removeFriend(owner.friendItem.user)
                        .observe(fragment.getViewLifecycleOwner(),
                                new ContactsObserver(fragment,
                                        3));
                break;
        }
    }
}
