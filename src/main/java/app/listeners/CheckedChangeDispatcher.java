package app.listeners;

import android.widget.CompoundButton;

import holders.AccountSettingsHolder;

import com.google.android.material.chip.Chip;

import find.my.cellphone.presentation.ui.intro.PrivacyPolicyStepFragment;
import find.my.cellphone.presentation.ui.map.DeviceBottomSheet;

/**
 * Check-change listener shared by several widgets. actionId picks the handler, and target must
 * match that case's cast.
 */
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
                Chip chip = (Chip) this.target;
                // The chip's group listener is told first and its own listener i second. Either
                // may be null, and a null one is skipped.
                V3.g_2 internalListener = chip.j;
                if (internalListener != null) {
                    V3.a_2 group = (V3.a_2) ((AccountSettingsHolder) internalListener).owner;
                    // A checked chip goes to a and an unchecked one to f. group.e() runs only when
                    // that call returns true.
                    if (z ? group.a(chip) : group.f(chip, group.e)) {
                        group.e();
                    }
                }
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.i;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
            default:
                DeviceBottomSheet.n((DeviceBottomSheet) this.target, compoundButton, z);
                return;
        }
    }
}
