/*
 * Sends a permission dialog's result to one of four MapFragment steps picked by the construction
 * code: background location, location permissions, Samsung battery settings or the battery
 * optimisation exemption, each receiving the PermissionType.
 */
package find.my.cellphone.presentation.ui.map;

import app.dialogs.PermissionType;

public final class MapResultListener {
    public final int action;
    public final MapFragment fragment;

    public MapResultListener(MapFragment mapFragment, int i) {
        this.action = i;
        this.fragment = mapFragment;
    }

    public void handleResult(PermissionType permissionType) {
        switch (this.action) {
            case 0:
                this.fragment.requestBackgroundLocation(permissionType);
                return;
            case 1:
                this.fragment.requestLocationPermissions(permissionType);
                return;
            case 2:
                this.fragment.openSamsungBatterySettings(permissionType);
                return;
            // Any code other than 0 to 2 requests the exemption.
            default:
                this.fragment.requestBatteryOptimizationExemption(permissionType);
                return;
        }
    }
}
