/*
 * Carries out the device bottom sheet's actions for the map fragment: a maps route, dialogs for
 * the note and for removal, navigation to history, alerts, and view-model requests for location
 * and primary device. Each request returns LiveData that is observed on the fragment's view
 * lifecycle, with DeviceUpdateObserver and DevicePrimaryObserver turning results into sheet,
 * device-list and alert updates. The note and removal dialogs receive a DeviceNoteEditor that
 * points back to this object and the chosen device.
 */
package find.my.cellphone.presentation.ui.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import devices.Device2;
import app.dialogs.MapActionFragment;
import app.dialogs.PlaceInputDialogFragment;

public final class DeviceActionsCallback extends DeviceBottomSheet.BottomSheetCallback {
    public final MapFragment fragment;

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void buildRoute(Device2 device) {
        MapFragment fragment = this.fragment;
        // The route runs from the own location marker to the device's stored coordinates, each
        // written as latitude,longitude; for example marker 52.5,13.4 and device 48.1,11.6 give
        // saddr=52.5,13.4&daddr=48.1,11.6. mLocationMarker is read directly, so a marker has to
        // exist before a route is requested.
        Uri data = Uri.parse("http://maps.google.com/maps?saddr=" + fragment.mLocationMarker.getPosition().latitude + "," + fragment.mLocationMarker.getPosition().longitude + "&daddr=" + device.latitude + "," + device.longitude);
        // A VIEW intent lets the system choose which installed app opens the maps URL.
        fragment.startActivity(new Intent("android.intent.action.VIEW", data));
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void editNote(Device2 device) {
        PlaceInputDialogFragment placeInputDialogFragment = new PlaceInputDialogFragment();
        // The dialog gets the device as its place info and a DeviceNoteEditor whose saveNote
        // stores a non-null note or deletes the note on null.
        placeInputDialogFragment.placeInfo = device;
        placeInputDialogFragment.selectionCallback = new DeviceNoteEditor(this, device);
        MapFragment fragment = this.fragment;
        // The dialog is only shown while the fragment has an activity with a fragment manager;
        // otherwise the action does nothing.
        if (fragment.getActivity() != null && fragment.getActivity().getSupportFragmentManager() != null) {
            placeInputDialogFragment.show(fragment.getActivity().getSupportFragmentManager(), "w6.h");
        }
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void removeFromAccount(Device2 device) {
        MapActionFragment mapActionFragment = new MapActionFragment();
        // The dialog's message is the device name, and its holder is a DeviceNoteEditor for the
        // same device.
        mapActionFragment.message = device.getName();
        mapActionFragment.fragmentHolder = new DeviceNoteEditor(this, device);
        MapFragment fragment = this.fragment;
        if (fragment.getActivity() != null && fragment.getActivity().getSupportFragmentManager() != null) {
            mapActionFragment.show(fragment.getActivity().getSupportFragmentManager(), "w6.K");
        }
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void showHistory(Device2 device) {
        MapFragment fragment = this.fragment;
        // The sheet is hidden before navigating, and the device reaches the history screen
        // serialized under BUNDLE_DEVICE.
        fragment.mDeviceBottomSheet.hide();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_DEVICE", device);
        fragment.navigate(R.id.deviceHistoryActivity, bundle);
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void showStatistics(Device2 device) {
        MapFragment fragment = this.fragment;
        // For devices, statistics only show a coming-soon alert.
        TopAlert.showAlert(fragment.getActivity(), fragment.getString(R.string.coming_soon));
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void timerFinished(Device2 device) {
        MapFragment fragment = this.fragment;
        // The alert is skipped when the fragment no longer has an activity.
        if (fragment.getActivity() != null) {
            TopAlert.showSuccess(fragment.getActivity(), fragment.getString(R.string.pos_updated_for_friend, device.getName()));
        }
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void update(Device2 device) {
        MapFragment fragment = this.fragment;
        // The location request feeds a kind 0 DeviceUpdateObserver, which starts or stops the
        // sheet's countdown and, on status 2, reloads the device list.
        fragment.mViewModel.getDeviceLocation(device.id).observe(fragment.getViewLifecycleOwner(), new DeviceUpdateObserver(this, device, 0));
    }

    @Override // find.my.cellphone.presentation.ui.map.DeviceBottomSheet.BottomSheetCallback
    public final void updatePrimary(Device2 device) {
        MapFragment fragment = this.fragment;
        // The kind 0 observer reloads the device list on status 2 and shows the result message on
        // status 4.
        fragment.mViewModel.setPrimary(device).observe(fragment.getViewLifecycleOwner(), new DevicePrimaryObserver(this, 0));
    }

    public DeviceActionsCallback(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }
}
