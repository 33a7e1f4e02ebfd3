/*
 * Routes a checked-state change to one of three targets picked by actionId: a privacy-policy step
 * fragment, a chip that copies the new state, or a device bottom sheet. The target is held untyped
 * and cast in each case, so the id and object given at construction must agree or the first change
 * throws a ClassCastException.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import find.my.cellphone.presentation.ui.intro.PrivacyPolicyStepFragment;
import find.my.cellphone.presentation.ui.map.DeviceBottomSheet;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int actionId;
    public final Object target;

    public CheckedChangeDispatcher(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.actionId) {
            case 0:
                ((PrivacyPolicyStepFragment) this.target).handleCheckedChanged(compoundButton, z);
                return;
            case 1:
                // The chip relays its own change to its group and its listener.
                ((Chip) this.target).setChecked(z);
                return;
            // Every id other than 0 or 1 ends here.
            default:
                ((DeviceBottomSheet) this.target).handlePrimaryCheckedChange(compoundButton, z);
                return;
        }
    }
}
