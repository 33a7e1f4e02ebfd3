/*
 * Handles taps in the friend list: the add entry navigates to the add-friend screen, and a friend
 * entry centres the map on that friend at zoom 17 and opens the user bottom sheet with the own
 * position when a location marker exists.
 */
package find.my.cellphone.presentation.ui.map;

import find.my.cellphone.R;

import friends.Friend;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

public final class FriendListener implements FriendAdapter.ActionsListener {
    public final MapFragment fragment;

    @Override // find.my.cellphone.presentation.ui.map.FriendAdapter.ActionsListener
    public final void addFriend() {
        this.fragment.navigate(R.id.addFriendFragment);
    }

    @Override // find.my.cellphone.presentation.ui.map.FriendAdapter.ActionsListener
    public final void showFriend(Friend friend) {
        MapFragment fragment = this.fragment;
        // With no map or no friend position the camera stays where it is, but the sheet still
        // opens.
        if (fragment.mGoogleMap != null && friend.getPosition() != null) {
            fragment.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(friend.getPosition(), 17.0f));
            // A null marker skips the info window.
            Marker markerForItem = fragment.mMarkerRenderer.getMarker(friend);
            if (markerForItem != null) {
                markerForItem.showInfoWindow();
            }
        }
        fragment.mUserBottomSheet.showUser(fragment.mLocationMarker != null ? fragment.mLocationMarker.getPosition() : null, friend);
    }

    public FriendListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }
}
