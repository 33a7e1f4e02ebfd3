/*
 * Carries out the friend bottom sheet's actions for the map fragment. Navigation actions hide the
 * sheet and pass the friend serialized under BUNDLE_USER to the places list, history or statistics
 * screen, and buildRoute opens a maps URL from the own marker to the friend. Location, tracking
 * and battery-notification changes call the view model and observe the returned LiveData on the
 * view lifecycle through a UserResultObserver whose kind decides how results are shown.
 * timerFinished shows a success alert naming the friend.
 */
package find.my.cellphone.presentation.ui.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import app.dialogs.SimpleDialogFragment;
import friends.Friend;

public final class UserActionsCallback extends UserBottomSheet.BottomSheetCallback {
    public final MapFragment fragment;

    public UserActionsCallback(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void buildRoute(Friend friend) {
        MapFragment fragment = this.fragment;
        // Same URL layout as the device route: own marker coordinates as saddr and the friend's
        // stored latitude,longitude as daddr, so mLocationMarker has to exist here too.
        Uri data = Uri.parse("http://maps.google.com/maps?saddr=" + fragment.mLocationMarker.getPosition().latitude + "," + fragment.mLocationMarker.getPosition().longitude + "&daddr=" + friend.latitude + "," + friend.longitude);
        fragment.startActivity(new Intent("android.intent.action.VIEW", data));
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void editPlaces(Friend friend) {
        MapFragment fragment = this.fragment;
        // Each navigation action hides the sheet before navigating.
        fragment.mUserBottomSheet.hide();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_USER", friend);
        fragment.navigate(R.id.placesListFragment, bundle);
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void showHistory(Friend friend) {
        MapFragment fragment = this.fragment;
        fragment.mUserBottomSheet.hide();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_USER", friend);
        fragment.navigate(R.id.historyFragment, bundle);
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void showStatistics(Friend friend) {
        MapFragment fragment = this.fragment;
        fragment.mUserBottomSheet.hide();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_USER", friend);
        fragment.navigate(R.id.statisticsFragment, bundle);
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void timerFinished(Friend friend) {
        MapFragment fragment = this.fragment;
        if (fragment.getActivity() != null) {
            // The friend's name fills the pos_updated_for_friend string; nothing is shown once the
            // fragment has no activity.
            TopAlert.showSuccess(fragment.getActivity(), fragment.getString(R.string.pos_updated_for_friend, friend.name));
        }
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void update(Friend friend) {
        // A restricted friend gets a SimpleDialogFragment and no request reaches the view model;
        // without an attached activity even the dialog is skipped.
        if (friend.isUpdateRestricted()) {
            DialogFragment dialog = new SimpleDialogFragment();
            if (this.fragment.getActivity() != null && this.fragment.getActivity().getSupportFragmentManager() != null) {
                dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "w6.v");
                return;
            }
            return;
        }
        // Kind 2 lands in UserResultObserver's default branch, which starts the countdown on
        // status 1 and updates the friend entry and sheet on status 2.
        this.fragment.mViewModel.getLocation(friend.id).observe(this.fragment.getViewLifecycleOwner(), new UserResultObserver(this, friend, 2));
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void updateLowBatteryNotification(Friend friend) {
        MapFragment fragment = this.fragment;
        // Kind 0 reacts only to status 4, showing its message as an error; other results are
        // ignored.
        fragment.mViewModel.updateBatteryNotifications(friend).observe(fragment.getViewLifecycleOwner(), new UserResultObserver(this, friend, 0));
    }

    @Override // find.my.cellphone.presentation.ui.map.UserBottomSheet.BottomSheetCallback
    public final void updateTrackingStatus(Friend friend) {
        MapFragment fragment = this.fragment;
        // Kind 1 likewise shows only status 4 errors.
        fragment.mViewModel.updateUserTrackingStatus(friend).observe(fragment.getViewLifecycleOwner(), new UserResultObserver(this, friend, 1));
    }
}
