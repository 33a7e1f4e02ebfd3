/*
 * Handles taps in the device list: the add entry opens an ImageViewerFragment dialog, and a device
 * entry centres the map on that device and opens the device bottom sheet. The camera move and info
 * window need both a ready map and a known device position, but the sheet opens in either case.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.fragment.app.DialogFragment;

import devices.Device2;
import app.dialogs.ImageViewerFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

public final class DeviceListener implements DeviceAdapter.ActionsListener {
    public final MapFragment fragment;

    public DeviceListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceAdapter.ActionsListener
    public final void addDevice() {
        DialogFragment imageViewerFragment = new ImageViewerFragment();
        MapFragment fragment = this.fragment;
        // Without an attached activity and fragment manager the dialog is not shown.
        if (fragment.getActivity() != null && fragment.getActivity().getSupportFragmentManager() != null) {
            imageViewerFragment.show(fragment.getActivity().getSupportFragmentManager(), "w6.E");
        }
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceAdapter.ActionsListener
    public final void showDevice(Device2 device) {
        MapFragment fragment = this.fragment;
        if (fragment.mGoogleMap != null && device.getPosition() != null) {
            // moveCamera jumps straight to zoom 17 around the device, without animation.
            fragment.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(device.getPosition(), 17.0f));
            // getMarker can return null, in which case no info window is opened.
            Marker markerForItem = fragment.mMarkerRenderer.getMarker(device);
            if (markerForItem != null) {
                markerForItem.showInfoWindow();
            }
        }
        // The own position is passed only when a location marker exists, null otherwise, together
        // with whether this device is the current one.
        fragment.mDeviceBottomSheet.showDevice(fragment.mLocationMarker != null ? fragment.mLocationMarker.getPosition() : null, device, fragment.mViewModel.isCurrentDevice(device.id));
    }
}
