package app.dialogs;

import android.Manifest;
import android.view.View;

import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import app.listeners.ScreenObserver;

/**
 * Action 0 only calls j. Any other action calls j, then asks ContactsFragment to check
 * READ_CONTACTS and reports the result to a ScreenObserver with code 9.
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
                owner.j(false, false, false);
                break;
            default:
                owner.j(false, false, false);
                String[] permissions = {
                        Manifest.permission.READ_CONTACTS,
                };
                // permissionHelper.target must be a ContactsFragment; the cast throws otherwise.
                ContactsFragment fragment = (ContactsFragment)
                        owner.permissionHelper.target;
                fragment.checkPermissions(permissions)
                        .d(fragment.getViewLifecycleOwner(),
                                new ScreenObserver(owner.permissionHelper,
                                        9));
                break;
        }
    }
}
