/*
 * Handles results of device requests that end in a device-list reload. In both branches status 2
 * reloads the devices through a new MapObserver, status 4 shows the result message as an error,
 * and other statuses are ignored. Kind 0, used when setting the primary device, reloads without
 * further feedback; any other kind also shows a primary-updated success alert and hides the device
 * sheet before the reload.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.R;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

public final class DevicePrimaryObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0, or any other value.
     */
    public final int kind;
    public final DeviceActionsCallback owner;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        Resource result = (Resource) obj;
        switch (kind) {
            case 0:
                DeviceActionsCallback callback = this.owner;
                int status = result.status;
                MapFragment fragment = callback.fragment;
                if (status != 2) {
                    if (status != 4) {
                        return;
                    }
                    TopAlert.showError(fragment.getActivity(), result.message);
                    return;
                } else {
                    // Each status 2 registers another MapObserver on the device list LiveData,
                    // bound to the view lifecycle.
                    fragment.mViewModel.getDevices().observe(fragment.getViewLifecycleOwner(), new MapObserver(fragment, 11));
                    return;
                }
            default:
                DeviceActionsCallback callback2 = this.owner;
                int status2 = result.status;
                MapFragment fragment2 = callback2.fragment;
                if (status2 != 2) {
                    if (status2 != 4) {
                        return;
                    }
                    TopAlert.showError(fragment2.getActivity(), result.message);
                    return;
                } else {
                    TopAlert.showSuccess(fragment2.getActivity(), fragment2.getString(R.string.device_updated_primary));
                    // The sheet is hidden before the reload is requested.
                    fragment2.mDeviceBottomSheet.hide();
                    fragment2.mViewModel.getDevices().observe(fragment2.getViewLifecycleOwner(), new MapObserver(fragment2, 10));
                    return;
                }
        }
    }

    public DevicePrimaryObserver(DeviceActionsCallback deviceActionsCallback, int i) {
        this.kind = i;
        this.owner = deviceActionsCallback;
    }
}
