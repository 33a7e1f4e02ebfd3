/*
 * Handles both buttons of LogoutDialogFragment: index 0 only dismisses, any other index dismisses
 * and starts a logout through the profile screen's view model. The returned LiveData is observed
 * with the fragment's view lifecycle owner, so ScreenObserver with code 6 gets results only while
 * that view exists.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import app.listeners.ScreenObserver;
import holders.AccountSettingsHolder;

public final class LogoutClickListener implements View.OnClickListener {
    public final int index;
    public final LogoutDialogFragment dialog;

    public LogoutClickListener(LogoutDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        LogoutDialogFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();

                final AccountSettingsHolder holder = dialog.profileHolder;
                // profileHolder must be set and hold a ProfileFragment, or this line throws.
                ProfileFragment f = (ProfileFragment) holder.fragment;
                f.mViewModel.logout().observe(f.getViewLifecycleOwner(), new ScreenObserver(holder, 6));
                break;
        }
    }
}
