/*
 * Handles clicks on both buttons of AccountSettingsFragment with one class, told apart by an index
 * fixed at construction. Index 0 only dismisses the dialog. Any other index dismisses it and then
 * asks the hosting profile settings fragment to confirm account removal.
 */
package app.dialogs;

import android.view.View;

import holders.AccountSettingsHolder;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;

public final class AccountSettingsClickListener implements View.OnClickListener {
    public final int index;
    public final AccountSettingsFragment dialog;

    public AccountSettingsClickListener(AccountSettingsFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AccountSettingsFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                // viewModelHolder must be set and must hold a ProfileAccountSettingsFragment by
                // click time, or the field access or the cast throws.
                final AccountSettingsHolder viewModelHolder = dialog.viewModelHolder;
                ((ProfileAccountSettingsFragment) viewModelHolder.fragment).confirmRemoveAccount();
                break;
        }
    }
}
