/*
 * Keeps the buttons of a location permission dialog in step with permission results. Each observer
 * receives a list, asks the owning MapFragment whether everything in it is granted, and updates
 * one button: granted disables it and switches its label, not granted enables it with the other
 * label. Kind 0 drives the activity button, kind 1 the background button, and any other kind the
 * location button.
 */
package find.my.cellphone.presentation.ui.map;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.dialogs.LocationPermissionView;
import task.prerequisite.FragmentHolder;

public final class PermissionObserver implements Observer {
    public final int kind;
    /**
     * Its owner must be a MapFragment: onChanged casts it without a check, so any other owner
     * throws ClassCastException.
     */
    public final FragmentHolder holder;
    public final LocationPermissionView view;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        List list = (List) obj;
        // Each kind updates the button of one permission group.
        switch (kind) {
            case 0:
                // Once the activity permission is granted the dialog is dismissed as well.
                if (((MapFragment) this.holder.owner).isPermissionsGranted(list)) {
                    LocationPermissionView permissionView = this.view;
                    permissionView.activityButton.setEnabled(false);
                    permissionView.activityButton.setText(permissionView.getString(2131886284));
                    permissionView.dismiss();
                    return;
                }
                LocationPermissionView permissionView2 = this.view;
                permissionView2.activityButton.setEnabled(true);
                permissionView2.activityButton.setText(permissionView2.getString(2131886282));
                return;
            case 1:
                // The background case does not dismiss the dialog; granting shows the background
                // note instead, and the not-granted path hides it again.
                if (((MapFragment) this.holder.owner).isPermissionsGranted(list)) {
                    LocationPermissionView permissionView3 = this.view;
                    permissionView3.backgroundButton.setEnabled(false);
                    permissionView3.backgroundButton.setText(permissionView3.getString(2131886281));
                    permissionView3.backgroundNote.setVisibility(View.VISIBLE);
                    return;
                }
                LocationPermissionView permissionView4 = this.view;
                permissionView4.backgroundButton.setEnabled(true);
                permissionView4.backgroundButton.setText(permissionView4.getString(2131886279));
                permissionView4.backgroundNote.setVisibility(View.GONE);
                return;
            default:
                // Granting in this case also dismisses the dialog.
                if (((MapFragment) this.holder.owner).isPermissionsGranted(list)) {
                    LocationPermissionView permissionView5 = this.view;
                    permissionView5.locationButton.setEnabled(false);
                    permissionView5.locationButton.setText(permissionView5.getString(2131886277));
                    permissionView5.dismiss();
                    return;
                }
                // When not granted the button is enabled again so it can be pressed once more, and
                // the dialog stays open.
                LocationPermissionView permissionView6 = this.view;
                permissionView6.locationButton.setEnabled(true);
                permissionView6.locationButton.setText(permissionView6.getString(2131886275));
                return;
        }
    }

    public PermissionObserver(FragmentHolder holder, LocationPermissionView locationPermissionView, int i) {
        this.kind = i;
        this.holder = holder;
        this.view = locationPermissionView;
    }
}
