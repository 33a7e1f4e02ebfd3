/*
 * Dispatches clicks from the places screen to ProfilePlacesFragment, with one listener class
 * serving two buttons through a selector fixed at construction. Action 0 goes to onBackClick, and
 * any other value goes to onAddPlaceClick.
 */
package find.my.cellphone.presentation.ui.profile_places;

import android.view.View;

public final class ProfilePlacesClickListener implements View.OnClickListener {
    public final int action;
    public final ProfilePlacesFragment fragment;

    public ProfilePlacesClickListener(ProfilePlacesFragment profilePlacesFragment, int i) {
        this.action = i;
        this.fragment = profilePlacesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.onBackClick(view);
                return;
            // Every value other than 0 lands here, so no action value is ignored.
            default:
                this.fragment.onAddPlaceClick(view);
                return;
        }
    }
}
