package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.map.MapResultListener;

/**
 * Both actions call j with a third argument of true, while the other listeners in this package
 * pass false.
 */
public final class MapDialogClickListener implements View.OnClickListener {

    public final int action;
    public final MapDialogFragment owner;

    public MapDialogClickListener(MapDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.j(false, false, true);
                break;
            default:
                owner.j(false, false, true);
                MapResultListener mapRef = owner.mapRef;
                // Location settings open only when mapRef is set; j has already been called either
                // way.
                if (mapRef != null) {
                    MapFragment.openLocationSettings(mapRef.fragment);
                }
                break;
        }
    }
}
