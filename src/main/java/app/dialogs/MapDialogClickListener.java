package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.map.MapResultListener;

/**
 * Both actions dismiss the dialog at once (dismissNow), while the other listeners in this package
 * dismiss theirs as usual.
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
                owner.dismissNow();
                break;
            default:
                owner.dismissNow();
                MapResultListener mapRef = owner.mapRef;
                // Location settings open only when mapRef is set; the dialog is dismissed either way.
                if (mapRef != null) {
                    mapRef.fragment.openLocationSettings();
                }
                break;
        }
    }
}
