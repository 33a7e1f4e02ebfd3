/*
 * Presents results of friend requests started by UserActionsCallback. The two toggle requests only
 * surface errors, while the location request drives the friend sheet's countdown and, on status 2,
 * replaces the friend in the adapter, rebuilds the sheet and marker when friends are shown, and
 * has the fragment check for a review prompt.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.presentation.views.map_category_selector.MapCategorySelectorView;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import friends.Friend;

public final class UserResultObserver implements Observer {
    public final int kind;
    public final UserActionsCallback owner;
    /**
     * The friend as it was when the request was made; it is passed along unchanged.
     */
    public final Friend friend;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        Resource result = (Resource) obj;
        // 0: low battery notification, 1: tracking status, other: location update
        switch (kind) {
            case 0:
                UserActionsCallback callback = this.owner;
                // The battery toggle only reacts to status 4, showing its message as an error.
                if (result.status != 4) {
                    return;
                }
                TopAlert.showError(callback.fragment.getActivity(), result.message);
                return;
            case 1:
                UserActionsCallback callback2 = this.owner;
                if (result.status != 4) {
                    return;
                }
                TopAlert.showError(callback2.fragment.getActivity(), result.message);
                return;
            default:
                UserActionsCallback callback3 = this.owner;
                int status = result.status;
                Object data = this.friend;
                MapFragment fragment = callback3.fragment;
                // The replies carry no friend, so data is the friend asked about. On status 2 the
                // adapter entry with the same id is replaced, and the countdown started on status
                // 1 is stopped.
                if (status == 2) {
                    // The Friend returned by updateUserById, not the one passed in, is what
                    // stopLocationUpdateTimer and the first argument of redrawUserMarker receive.
                    Friend updated = fragment.mFriendAdapter.updateUserById(((Friend) data).id, (Friend) data);
                    fragment.mUserBottomSheet.stopLocationUpdateTimer(updated);
                    // Sheet and marker are refreshed only while the friends category is selected;
                    // the adapter update and timer stop happen whatever the category.
                    if (fragment.mDisplayedContentSelector.getSelectedCategory() == MapCategorySelectorView.Category.FRIENDS) {
                        // hide followed by showUser rebuilds the sheet for the same friend with
                        // the current own position, or null when there is no marker.
                        fragment.mUserBottomSheet.hide();
                        fragment.mUserBottomSheet.showUser(fragment.mLocationMarker != null ? fragment.mLocationMarker.getPosition() : null, (Friend) data);
                        fragment.redrawUserMarker(updated, (Friend) data);
                    }
                    // checkAndShowReview runs after every status 2, whichever category is
                    // selected.
                    fragment.checkAndShowReview();
                    return;
                }
                if (status == 4) {
                    // On status 4 the timer is stopped with the friend held by this observer, not
                    // an adapter entry.
                    fragment.mUserBottomSheet.stopLocationUpdateTimer((Friend) data);
                    TopAlert.showError(fragment.getActivity(), result.message);
                    return;
                } else {
                    if (status != 1) {
                        return;
                    }
                    fragment.mUserBottomSheet.startLocationUpdateTimer((Friend) data);
                    return;
                }
        }
    }

    public UserResultObserver(UserActionsCallback userActionsCallback, Friend friend, int i) {
        this.kind = i;
        this.owner = userActionsCallback;
        this.friend = friend;
    }
}
