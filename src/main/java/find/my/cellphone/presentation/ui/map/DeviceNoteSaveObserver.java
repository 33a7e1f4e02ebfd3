/*
 * Turns the result of saving a device note into UI updates. Status 1 shows a loading indicator and
 * status 4 shows the result message as an error; on status 2 the note is copied onto the device,
 * the device sheet is redrawn and the device list is reloaded through a MapObserver.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import devices.Device2;

public final class DeviceNoteSaveObserver implements Observer {
    public final DeviceActionsCallback owner;
    public final Device2 device;
    public final String note;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Resource result = (Resource) obj;
        MapFragment fragment = this.owner.fragment;
        // The loading indicator is cleared on every update first, so only status 1 leaves it
        // visible.
        TopAlert.showLoading(fragment.getActivity(), false);
        int status = result.status;
        if (status == 2) {
            String str = this.note;
            Device2 device = this.device;
            // The Device2 object is changed in place, so the redrawn sheet shows the new note
            // before the list reload returns.
            device.note = str;
            fragment.mDeviceBottomSheet.showDevice(fragment.mLocationMarker != null ? fragment.mLocationMarker.getPosition() : null, device, fragment.mViewModel.isCurrentDevice(device.id));
            fragment.mViewModel.getDevices().observe(fragment.getViewLifecycleOwner(), new MapObserver(fragment, 12));
        } else if (status == 4) {
            TopAlert.showError(fragment.getActivity(), result.message);
        } else {
            // Statuses other than 1, 2 and 4 only clear the loading indicator.
            if (status != 1) {
                return;
            }
            TopAlert.showLoading(fragment.getActivity(), true);
        }
    }

    public DeviceNoteSaveObserver(DeviceActionsCallback deviceActionsCallback, Device2 device, String str) {
        this.owner = deviceActionsCallback;
        this.device = device;
        this.note = str;
    }
}
