/*
 * Handles both buttons of MapActionFragment: index 0 dismisses, any other index dismisses and
 * calls the map view model's logout with the id of the device held by the dialog's
 * DeviceNoteEditor. The LiveData result is observed for the map fragment's view lifecycle by a
 * DevicePrimaryObserver built on the same DeviceActionsCallback with code 1.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.map.DeviceActionsCallback;
import find.my.cellphone.presentation.ui.map.DeviceNoteEditor;
import find.my.cellphone.presentation.ui.map.DevicePrimaryObserver;

public final class MapClickListener implements View.OnClickListener {
    public final int index;
    public final MapActionFragment dialog;

    public MapClickListener(MapActionFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MapActionFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();

                final DeviceNoteEditor fragmentHolder = dialog.fragmentHolder;
                // fragmentHolder, its device and deviceCallback with its fragment must all be
                // non-null here, since none is checked.
                final DeviceActionsCallback callback = fragmentHolder.deviceCallback;
                callback.fragment.mViewModel.logout(fragmentHolder.device.id).observe(callback.fragment.getViewLifecycleOwner(), new DevicePrimaryObserver(callback, 1));
                break;
        }
    }
}
