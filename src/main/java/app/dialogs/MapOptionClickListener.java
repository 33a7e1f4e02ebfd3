/*
 * Handles the four controls of WelcomeDialogFragment, and every click first dismisses the dialog.
 * Index 0 only closes it; indexes 1 and 2 navigate the map fragment to the same destination, and
 * index 3 or higher navigates to another. Navigation is skipped when the dialog has no
 * fragmentHolder.
 */
package app.dialogs;

import android.view.View;

import navigation.MapFragmentHolder;
import find.my.cellphone.presentation.ui.map.MapFragment;

public final class MapOptionClickListener implements View.OnClickListener {
    public final int index;
    public final WelcomeDialogFragment dialog;

    public MapOptionClickListener(WelcomeDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        WelcomeDialogFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                if (dialog.fragmentHolder != null) {
                    // fragmentHolder.fragment must be a MapFragment or the cast throws.
                    final MapFragmentHolder holderScale = dialog.fragmentHolder;
                    ((MapFragment) holderScale.fragment).navigate(2131296420);
                    // This break and the one after the if both leave the switch, so a null holder
                    // and a completed navigation end the same way.
                    break;
                }
                break;
            case 2:
                dialog.dismiss();
                if (dialog.fragmentHolder != null) {
                    final MapFragmentHolder holderShare = dialog.fragmentHolder;
                    ((MapFragment) holderShare.fragment).navigate(2131296420);
                    break;
                }
                break;
            default:
                dialog.dismiss();
                if (dialog.fragmentHolder != null) {
                    final MapFragmentHolder holderPresence = dialog.fragmentHolder;
                    ((MapFragment) holderPresence.fragment).navigate(2131296414);
                    break;
                }
                break;
        }
    }
}
