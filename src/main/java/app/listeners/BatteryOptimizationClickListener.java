package app.listeners;

import android.view.View;

import find.my.cellphone.presentation.ui.intro.BatteryOptimizationStepFragment;

/**
 * One listener class serves all three buttons of the step fragment; actionId picks the handler,
 * and any id other than 0 or 1 runs the later handler.
 */
public final class BatteryOptimizationClickListener implements View.OnClickListener {
    public final int actionId;
    public final BatteryOptimizationStepFragment fragment;

    public BatteryOptimizationClickListener(BatteryOptimizationStepFragment batteryOptimizationStepFragment, int i) {
        this.actionId = i;
        this.fragment = batteryOptimizationStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id is fixed at construction, so one instance always calls the same handler.
        switch (this.actionId) {
            case 0:
                this.fragment.handleBackClick(view);
                return;
            case 1:
                this.fragment.handleAllowClick(view);
                return;
            default:
                this.fragment.handleCompleteIntroClick(view);
                return;
        }
    }
}
