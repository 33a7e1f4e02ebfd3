/*
 * Reads both password fields of PasswordChangeDialogFragment as text when the button is clicked,
 * so the last typed values are what get checked. Action 0 leads to one of three outcomes: a
 * "required" error, a "mismatch" error, or an updatePassword request whose result goes to a
 * ScreenObserver with code 7. Both error messages are shown on the activity of the settings
 * fragment, not in the dialog.
 */
package app.dialogs;

import android.text.TextUtils;
import android.view.View;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;
import find.my.cellphone.presentation.views.top_alert.TopAlert;
import app.listeners.ScreenObserver;

/**
 * Validates the two password fields before asking the view model to change the password.
 * owner.settingsHolder.fragment must be a ProfileAccountSettingsFragment; every path of action 0
 * casts it.
 */
public final class PasswordChangeClickListener implements View.OnClickListener {

    public final int action;
    public final PasswordChangeDialogFragment owner;

    public PasswordChangeClickListener(PasswordChangeDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                String newPasswordStr = owner.newPasswordField
                        .getText()
                        .toString();
                String confirmStr = owner.confirmPasswordField
                        .getText()
                        .toString();

                // The empty check comes first, so two empty fields, which are equal, still get
                // new_password_pwd_required and never reach the update.
                if (TextUtils.isEmpty(newPasswordStr)) {
                    TopAlert.showError(((ProfileAccountSettingsFragment)owner.settingsHolder.fragment).getActivity(),
                            owner.getString(R.string.new_password_pwd_required));
                } else if (newPasswordStr.equals(confirmStr)) {
                    if (!TextUtils.isEmpty(newPasswordStr) &&
                            newPasswordStr.equals(confirmStr)) {

                        // The settings fragment supplies mViewModel and mUser; updatePassword
                        // takes mUser together with the new password.
                        ProfileAccountSettingsFragment settingsFragment =
                                (ProfileAccountSettingsFragment) owner.settingsHolder.fragment;
                        // The observer uses the settings fragment's view lifecycle, not this
                        // dialog's, so it still gets the result after the dismiss below.
                        settingsFragment.mViewModel
                                .updatePassword(settingsFragment.mUser, newPasswordStr)
                                .observe(settingsFragment.getViewLifecycleOwner(),
                                        new ScreenObserver(owner.settingsHolder,
                                                7));

                        // The dialog is dismissed only after a valid update request. On either error it
                        // stays, so the fields can be corrected and resubmitted.
                        owner.dismiss();
                    }
                } else {
                    // Reached only when the new password is non-empty and differs from the
                    // confirmation. For example, "abc" and "abd" land here, and so do "Abc" and
                    // "abc", because equals is case-sensitive.
                    TopAlert.showError(((ProfileAccountSettingsFragment)owner.settingsHolder.fragment).getActivity(),
                            owner.getString(R.string.new_password_mismatch));
                }

                break;
            default:
                // Cancel dismisses without reading either field.
                owner.dismiss();
                break;
        }
    }
}
