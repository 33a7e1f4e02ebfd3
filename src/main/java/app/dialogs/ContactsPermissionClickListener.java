package app.dialogs;

import android.Manifest;
import android.view.View;

import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import app.listeners.ScreenObserver;

/**
 * Action 0 only dismisses the dialog. Any other action dismisses it, then asks ContactsFragment to
 * check READ_CONTACTS and reports the result to a ScreenObserver with code 9.
 */
public final class ContactsPermissionClickListener implements View.OnClickListener {

    public final int action;
    public final PermissionDialogFragment owner;

    public ContactsPermissionClickListener(PermissionDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                break;
            default:
                owner.dismiss();
                String[] permissions = {
                        Manifest.permission.READ_CONTACTS,
                };
                // permissionHelper.fragment must be a ContactsFragment; the cast throws otherwise.
                ContactsFragment fragment = (ContactsFragment)
                        owner.permissionHelper.fragment;
                fragment.checkPermissions(permissions)
                        .observe(fragment.getViewLifecycleOwner(),
                                new ScreenObserver(owner.permissionHelper,
                                        9));
                break;
        }
    }
}
