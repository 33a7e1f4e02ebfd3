/*
 * Follows the stages of a device location refresh and of note removal. For the location request,
 * status 1 starts the sheet's countdown for the device, status 4 stops it and shows an error, and
 * status 2 stops it, hides the sheet while devices are shown and chains a device-list reload whose
 * result, with the device id, goes to MapFragment.onGetDevices. The note-removal branch mirrors
 * DeviceNoteSaveObserver but clears the note.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.R;
import find.my.cellphone.presentation.views.map_category_selector.MapCategorySelectorView;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import devices.Device2;

public final class DeviceUpdateObserver implements Observer {
    public final int kind;
    public final DeviceActionsCallback owner;
    /**
     * The device the request was made for; results are read only for status and message.
     */
    public final Device2 device;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        Resource result = (Resource) obj;
        // 0: location update, 1: device list reload, other: note removal
        switch (kind) {
            case 0:
                DeviceActionsCallback callback = this.owner;
                int status = result.status;
                Device2 device = this.device;
                MapFragment fragment = callback.fragment;
                if (status == 2) {
                    // Status 2 and status 4 both stop the countdown that status 1 started for this
                    // device.
                    fragment.mDeviceBottomSheet.stopLocationUpdateTimer(device);
                    // The sheet is only hidden while the device category is selected; with friends
                    // or places selected the device sheet is left as it is.
                    if (fragment.mDisplayedContentSelector.getSelectedCategory() == MapCategorySelectorView.Category.DEVICES) {
                        fragment.mDeviceBottomSheet.hide();
                    }
                    // The reload is chained here, so it only happens after status 2, and the kind
                    // 1 observer carries the same device so its id reaches onGetDevices.
                    fragment.mViewModel.getDevices().observe(fragment.getViewLifecycleOwner(), new DeviceUpdateObserver(callback, device, 1));
                    return;
                }
                if (status == 4) {
                    fragment.mDeviceBottomSheet.stopLocationUpdateTimer(device);
                    TopAlert.showError(fragment.getActivity(), fragment.getString(R.string.error_updating_location));
                    return;
                } else {
                    if (status != 1) {
                        return;
                    }
                    fragment.mDeviceBottomSheet.startLocationUpdateTimer(device);
                    return;
                }
            case 1:
                DeviceActionsCallback callback2 = this.owner;
                String str = this.device.id;
                // The reload result is handed over unchanged together with the device id.
                callback2.fragment.onGetDevices(result, str);
                return;
            default:
                DeviceActionsCallback callback3 = this.owner;
                MapFragment fragment2 = callback3.fragment;
                // As in DeviceNoteSaveObserver, the loading indicator is cleared first and only
                // status 1 shows it again.
                TopAlert.showLoading(fragment2.getActivity(), false);
                int status2 = result.status;
                if (status2 == 2) {
                    Device2 device2 = this.device;
                    // Setting the note to null in place lets the redrawn sheet show no note before
                    // the list reload returns.
                    device2.note = null;
                    fragment2.mDeviceBottomSheet.showDevice(fragment2.mLocationMarker != null ? fragment2.mLocationMarker.getPosition() : null, device2, fragment2.mViewModel.isCurrentDevice(device2.id));
                    fragment2.mViewModel.getDevices().observe(fragment2.getViewLifecycleOwner(), new MapObserver(fragment2, 9));
                    return;
                }
                if (status2 == 4) {
                    TopAlert.showError(fragment2.getActivity(), result.message);
                    return;
                } else {
                    if (status2 != 1) {
                        return;
                    }
                    TopAlert.showLoading(fragment2.getActivity(), true);
                    return;
                }
        }
    }

    public DeviceUpdateObserver(DeviceActionsCallback deviceActionsCallback, Device2 device, int i) {
        this.kind = i;
        this.owner = deviceActionsCallback;
        this.device = device;
    }
}
