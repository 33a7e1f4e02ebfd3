/*
 * Routes switch changes in the user bottom sheet to its static handlers: kind 0 goes to
 * onTrackingStatusChanged and any other kind to onLowBatteryNotificationChanged, each receiving
 * the sheet, the button and the new checked state.
 */
package find.my.cellphone.presentation.ui.map;

import android.widget.CompoundButton;

public final class UserSheetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final UserBottomSheet sheet;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                UserBottomSheet.onTrackingStatusChanged(this.sheet, compoundButton, z);
                return;
            default:
                UserBottomSheet.onLowBatteryNotificationChanged(this.sheet, compoundButton, z);
                return;
        }
    }

    public UserSheetCheckedListener(UserBottomSheet userBottomSheet, int i) {
        this.kind = i;
        this.sheet = userBottomSheet;
    }
}
