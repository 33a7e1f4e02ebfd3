/*
 * Holds a device and the device action callback so that a dialog can save or clear that device's
 * note through the view model, observed on the fragment's view lifecycle.
 */
package find.my.cellphone.presentation.ui.map;

import devices.Device2;

public final class DeviceNoteEditor {
    public final DeviceActionsCallback deviceCallback;
    public final Device2 device;

    public DeviceNoteEditor(DeviceActionsCallback deviceActionsCallback, Device2 device) {
        this.deviceCallback = deviceActionsCallback;
        this.device = device;
    }

    // A null note removes the stored note.
    public void saveNote(String note) {
        DeviceActionsCallback callback = this.deviceCallback;
        MapFragment fragment = callback.fragment;
        Device2 device = this.device;
        if (note != null) {
            // Any non-null note is saved, and DeviceNoteSaveObserver copies it onto the device on
            // status 2.
            fragment.mViewModel.setDeviceNote(device, note).observe(fragment.getViewLifecycleOwner(), new DeviceNoteSaveObserver(callback, device, note));
        } else {
            // Deletion results go to DeviceUpdateObserver kind 2, which sets device.note to null
            // on status 2.
            fragment.mViewModel.deleteDeviceNote(device).observe(fragment.getViewLifecycleOwner(), new DeviceUpdateObserver(callback, device, 2));
        }
    }
}
