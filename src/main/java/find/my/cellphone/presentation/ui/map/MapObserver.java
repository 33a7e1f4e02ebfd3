/*
 * Adapts lifecycle observation to MapFragment: each instance is built with an action code, and
 * every emitted value is cast to the type that code expects and handed to one fragment handler.
 * Several codes share a handler, so different observed sources of device, friend or place data can
 * each keep their own observer while feeding the same update path.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.Observer;

import app.data.Resource;

import friends.FriendInfo;

import androidx.activity.result.ActivityResult;

import java.util.List;

public final class MapObserver implements Observer {
    public final int action;
    public final MapFragment fragment;

    public MapObserver(MapFragment mapFragment, int i) {
        this.action = i;
        this.fragment = mapFragment;
    }

    /**
     * A value of the wrong type for the code throws ClassCastException before any handler runs.
     */
    @Override
    public final void onChanged(Object obj) {
        // 0 expects FriendInfo, 1 ActivityResult, 2 and 7 a List. 3–6 and 8 expect a Resource.
        switch (this.action) {
            case 0:
                this.fragment.onLocationPushReceived((FriendInfo) obj);
                return;
            case 1:
                this.fragment.onBatteryPermissionResult((ActivityResult) obj);
                return;
            case 2:
                this.fragment.onLocationPermissionsGranted((List) obj);
                return;
            case 3:
                this.fragment.onGetDevices((Resource) obj);
                return;
            case 4:
                this.fragment.onGetPlaces((Resource) obj);
                return;
            case 5:
                this.fragment.onGetFriends((Resource) obj);
                return;
            case 6:
                this.fragment.onGetUserAlert((Resource) obj);
                return;
            case 7:
                this.fragment.onLocationPermissionsResult((List) obj);
                return;
            case 8:
                this.fragment.onCurrentLocationResult((Resource) obj);
                return;
            // Codes 3 and 9 to 13 all end in onGetDevices, so any of those sources redraws devices
            // the same way.
            case 9:
                this.fragment.onGetDevices((Resource) obj);
                return;
            case 10:
                this.fragment.onGetDevices((Resource) obj);
                return;
            case 11:
                this.fragment.onGetDevices((Resource) obj);
                return;
            case 12:
                this.fragment.onGetDevices((Resource) obj);
                return;
            case 13:
                this.fragment.onGetDevices((Resource) obj);
                return;
            // 14 repeats 5 for friends; the default repeats 4 for places and also takes any code
            // above 14 or below 0.
            case 14:
                this.fragment.onGetFriends((Resource) obj);
                return;
            default:
                this.fragment.onGetPlaces((Resource) obj);
                return;
        }
    }
}
