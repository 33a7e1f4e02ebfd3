/*
 * Connects the place list's two actions to navigation in ProfilePlacesFragment. Both actions lead
 * to the same place-add destination. Adding opens it with no arguments, while showing an existing
 * place passes the item in a Bundle, so the destination receives a place only in the show case.
 */
package find.my.cellphone.presentation.ui.profile_places;

import android.os.Bundle;

import find.my.cellphone.R;

import places.PlaceItem;

public final class PlaceActionListener implements PlaceAdapter.ActionListener {
    public final ProfilePlacesFragment fragment;

    public PlaceActionListener(ProfilePlacesFragment profilePlacesFragment) {
        this.fragment = profilePlacesFragment;
    }

    @Override // find.my.cellphone.presentation.ui.profile_places.PlaceAdapter.ActionListener
    public final void addPlace() {
        this.fragment.navigate(R.id.action_global_placeAddFragment);
    }

    @Override // find.my.cellphone.presentation.ui.profile_places.PlaceAdapter.ActionListener
    public final void showPlace(PlaceItem placeItem) {
        Bundle bundle = new Bundle();
        // putSerializable requires PlaceItem to be Serializable, and the key string must match the
        // one the destination reads.
        bundle.putSerializable("BUNDLE_PLACE", placeItem);
        this.fragment.navigate(R.id.action_global_placeAddFragment, bundle);
    }
}
