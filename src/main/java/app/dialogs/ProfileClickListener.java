package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.profile.ProfileFragment;

/**
 * Action 0 dismisses and opens subscription management; any other action only dismisses.
 * owner.profileInfo.fragment must be a ProfileFragment, or the cast throws.
 */
public final class ProfileClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileDialogFragment owner;

    public ProfileClickListener(ProfileDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                ((ProfileFragment) owner.profileInfo.fragment).openSubscriptionManagementPage();
                break;
            default:
                owner.dismiss();
                break;
        }
    }
}
