/*
 * Serves the route buttons of both sheet types: code 0 treats the layout as a DeviceBottomSheet,
 * any other code as a UserBottomSheet, and the stored LatLng goes along with the click.
 */
package find.my.cellphone.presentation.ui.map;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.model.LatLng;

public final class SheetClickListener implements View.OnClickListener {
    public final int action;
    public final CoordinatorLayout layout;
    public final LatLng latLng;

    public SheetClickListener(CoordinatorLayout coordinatorLayout, LatLng latLng, int i) {
        this.action = i;
        this.layout = coordinatorLayout;
        this.latLng = latLng;
    }

    @Override
    public final void onClick(View view) {
        // The layout must match the code, or the cast throws ClassCastException.
        if (this.action != 0) {
            UserBottomSheet.onBuildRouteClicked((UserBottomSheet) this.layout, this.latLng, view);
        } else {
            ((DeviceBottomSheet) this.layout).handleBuildRouteClick(this.latLng, view);
        }
    }
}
