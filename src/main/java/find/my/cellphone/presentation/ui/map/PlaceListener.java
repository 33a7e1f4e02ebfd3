/*
 * Handles taps in the place list: the add entry navigates to the add-place screen, and a place
 * entry centres the map on it at zoom 17 and opens the place bottom sheet. Unlike the device and
 * friend listeners, the place sheet receives only the place, without the own position.
 */
package find.my.cellphone.presentation.ui.map;

import find.my.cellphone.R;

import places.PlaceItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

public final class PlaceListener implements PlaceAdapter.ActionsListener {
    public final MapFragment fragment;

    @Override // find.my.cellphone.presentation.ui.map.PlaceAdapter.ActionsListener
    public final void addPlace() {
        this.fragment.navigate(R.id.addPlaceFragment);
    }

    @Override // find.my.cellphone.presentation.ui.map.PlaceAdapter.ActionsListener
    public final void showPlace(PlaceItem placeItem) {
        MapFragment fragment = this.fragment;
        // The camera and marker steps need a ready map and a place position; showPlace runs in any
        // case.
        if (fragment.mGoogleMap != null && placeItem.getPosition() != null) {
            fragment.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(placeItem.getPosition(), 17.0f));
            Marker markerForItem = fragment.mMarkerRenderer.getMarker(placeItem);
            if (markerForItem != null) {
                markerForItem.showInfoWindow();
            }
        }
        fragment.mPlaceBottomSheet.showPlace(placeItem);
    }

    public PlaceListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }
}
