package find.my.cellphone.presentation.ui.map;

import app.dialogs.PermissionType;

public final class MapResultListener {
    public final int action;
    public final MapFragment fragment;

    public MapResultListener(MapFragment mapFragment, int i) {
        this.action = i;
        this.fragment = mapFragment;
    }

    /**
     * Action codes: 0 background location, 1 location permissions, 2 Samsung battery settings.
     */
    public void handleResult(PermissionType permissionType) {
        switch (this.action) {
            case 0:
                MapFragment.requestBackgroundLocation(this.fragment, permissionType);
                return;
            case 1:
                MapFragment.requestLocationPermissions(this.fragment, permissionType);
                return;
            case 2:
                MapFragment.openSamsungBatterySettings(this.fragment, permissionType);
                return;
            // Any other code, not just 3, requests the battery optimisation exemption.
            default:
                MapFragment.requestBatteryOptimizationExemption(this.fragment, permissionType);
                return;
        }
    }
}
