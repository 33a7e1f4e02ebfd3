/*
 * Routes clicks on the profile tracking settings screen to one of three fragment handlers. One
 * listener class serves several views, and each instance's target is fixed by the kind it is built
 * with.
 */
package find.my.cellphone.presentation.ui.profile_tracking_settings;

import android.view.View;

public final class ProfileTrackingSettingsClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor. 0 picks add-friend, 1 picks back, and any other value, not just
     * 2, falls through to save.
     */
    public final int kind;
    public final ProfileTrackingSettingsFragment fragment;

    public ProfileTrackingSettingsClickListener(ProfileTrackingSettingsFragment profileTrackingSettingsFragment, int i) {
        this.kind = i;
        this.fragment = profileTrackingSettingsFragment;
    }

    // Forwards the click to the fragment handler chosen by kind.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.onAddFriendClick(view);
                return;
            case 1:
                this.fragment.onBackClick(view);
                return;
            default:
                this.fragment.onSaveClick(view);
                return;
        }
    }
}
