package app.listeners;

import android.view.View;

import find.my.cellphone.presentation.ui.intro.SamsungBatteryStepFragment;

/**
 * One listener class serves three buttons. actionId picks the handler, and any id other than 0 or
 * 1 falls through to the later handler.
 */
public final class SamsungBatteryClickListener implements View.OnClickListener {
    public final int actionId;
    public final SamsungBatteryStepFragment fragment;

    public SamsungBatteryClickListener(SamsungBatteryStepFragment samsungBatteryStepFragment, int i) {
        this.actionId = i;
        this.fragment = samsungBatteryStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id is fixed at construction, so each instance always runs the same handler.
        switch (this.actionId) {
            case 0:
                this.fragment.handleBackClick(view);
                return;
            case 1:
                this.fragment.handleAddClick(view);
                return;
            default:
                this.fragment.handleLaterClick(view);
                return;
        }
    }
}
