package app.listeners;

import android.view.View;

import find.my.cellphone.presentation.ui.intro.LocationStepFragment;

/**
 * One listener class serves three buttons. actionId picks the handler, and any id other than 0 or
 * 1 runs the later handler.
 */
public final class LocationStepClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocationStepFragment fragment;

    public LocationStepClickListener(LocationStepFragment locationStepFragment, int i) {
        this.actionId = i;
        this.fragment = locationStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id is fixed at construction, so each instance always calls one handler.
        switch (this.actionId) {
            case 0:
                this.fragment.handleBackClick(view);
                return;
            case 1:
                this.fragment.handleAllowClick(view);
                return;
            default:
                this.fragment.handleLaterClick(view);
                return;
        }
    }
}
