package app.listeners;

import android.view.View;

import find.my.cellphone.presentation.ui.intro.LocationBackgroundStepFragment;

/**
 * One listener class serves three buttons. actionId picks the handler, and any id other than 0 or
 * 1 falls through to the later handler.
 */
public final class LocationBackgroundClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocationBackgroundStepFragment fragment;

    public LocationBackgroundClickListener(LocationBackgroundStepFragment locationBackgroundStepFragment, int i) {
        this.actionId = i;
        this.fragment = locationBackgroundStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id is fixed at construction, so one instance always dispatches to the same
        // handler.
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
