/*
 * Handles the two buttons of PlaceDialogFragment. Action 0 dismisses the dialog and refreshes the
 * places adapter. Any other action dismisses it and asks ProfilePlacesViewModel to remove the
 * place, then sends the result to a ResultDispatcher with code 3. owner.placeRef must hold a
 * ProfilePlacesFragment, a PlaceAdapter and a PlaceItem, since each is cast without a check.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.profile_places.PlaceAdapter;
import find.my.cellphone.presentation.ui.profile_places.ProfilePlacesFragment;
import find.my.cellphone.presentation.ui.profile_places.ProfilePlacesViewModel;
import lists.ListHolder;
import places.PlaceItem;
import searchuser.ResultDispatcher;

public final class PlaceDialogClickListener implements View.OnClickListener {

    public final int action;
    public final PlaceDialogFragment owner;

    public PlaceDialogClickListener(PlaceDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                ((PlaceAdapter) owner.placeRef.adapter).notifyDataSetChanged();
                break;
            default:
                owner.dismiss();
                ListHolder placeRef = owner.placeRef;
                ProfilePlacesFragment fragment = (ProfilePlacesFragment)
                        placeRef.fragment;
                ProfilePlacesViewModel viewModel = fragment.mViewModel;
                // The place is removed by item.id. The item itself and the adapter go to the
                // ResultDispatcher along with code 3.
                PlaceItem item = (PlaceItem) placeRef.item;
                viewModel
                        .removePlace(item.id)
                        .observe(fragment.getViewLifecycleOwner(),
                                new ResultDispatcher((PlaceAdapter) placeRef.adapter,
                                        item,
                                        3));
                break;
        }
    }
}
