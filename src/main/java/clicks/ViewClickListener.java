/*
 * Serves as the single click listener for several dialogs and for the place icon strip. The code
 * given at construction decides which type owner is cast to and what the tap does. An owner of the
 * wrong type for its code fails with ClassCastException on the first tap.
 */
package clicks;

import android.view.View;

import androidx.navigation.Navigation;

import app.dialogs.ImageViewerFragment;
import app.dialogs.PermissionExplanationFragment;
import app.dialogs.SimpleDialogFragment;
import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.add_edit_place.AddIconViewHolder;
import placeicons.PlaceIconViewHolder;

/**
 * The taps of small dialogs, by code: 23 the "buy" button (to the subscription screen), 24 the
 * image, 25 a permission explanation's action; and of the place icon strip: 26 the add tile, 27 an
 * icon.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final int code;

    public ViewClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 23:
                SimpleDialogFragment buy = (SimpleDialogFragment) owner;
                // The dialog is closed, then its activity's navigation host opens the subscription
                // screen.
                buy.dismiss();
                Navigation.findNavController(buy.requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.gettingSubscriptionFragment);
                return;
            case 24:
                ((ImageViewerFragment) owner).dismiss();
                return;
            case 26:
                ((AddIconViewHolder) owner).adapter.mActionListener.addIcon();
                return;
            case 27:
                ((PlaceIconViewHolder) owner).adapter.setSelected(((PlaceIconViewHolder) owner).item);
                return;
            // Code 25 lands here, and so does any code not listed above.
            default:
                PermissionExplanationFragment explanation = (PermissionExplanationFragment) owner;
                explanation.dismiss();
                // Without a holder the explanation is only dismissed. With one, the holder gets
                // the permission that was explained.
                if (explanation.mapFragmentHolder != null) {
                    explanation.mapFragmentHolder.handleResult(explanation.permission);
                }
        }
    }
}
