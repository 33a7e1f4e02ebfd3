/*
 * Relays LiveData emissions on the tracking settings screen to the fragment. One Observer class
 * serves both the tracking-update result stream and the friends-list stream, and the kind given at
 * construction picks which.
 */
package find.my.cellphone.presentation.ui.profile_tracking_settings;

import androidx.lifecycle.Observer;

import app.data.Resource;

public final class ProfileTrackingSettingsObserver implements Observer {
    /**
     * 0 routes to handleUpdateTrackingResult and any other value routes to onGetFriends. Each
     * emitted value is cast to Resource, so a value of another type throws ClassCastException.
     */
    public final int kind;
    public final ProfileTrackingSettingsFragment fragment;

    public ProfileTrackingSettingsObserver(ProfileTrackingSettingsFragment profileTrackingSettingsFragment, int i) {
        this.kind = i;
        this.fragment = profileTrackingSettingsFragment;
    }

    // Forwards the emitted value to the fragment handler chosen by kind.
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                this.fragment.handleUpdateTrackingResult((Resource) obj);
                return;
            default:
                this.fragment.onGetFriends((Resource) obj);
                return;
        }
    }
}
