package app.listeners;

import android.view.View;

import find.my.cellphone.presentation.ui.intro.LocationForegroundStepFragment;

/**
 * One listener class serves three buttons. actionId picks the handler, and any id other than 0 or
 * 1 falls through to p.
 */
public final class LocationForegroundClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocationForegroundStepFragment fragment;

    public LocationForegroundClickListener(LocationForegroundStepFragment locationForegroundStepFragment, int i) {
        this.actionId = i;
        this.fragment = locationForegroundStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id is fixed at construction, so one instance always dispatches to the same static
        // handler.
        switch (this.actionId) {
            case 0:
                LocationForegroundStepFragment.o(this.fragment, view);
                return;
            case 1:
                LocationForegroundStepFragment.n(this.fragment, view);
                return;
            default:
                LocationForegroundStepFragment.p(this.fragment, view);
                return;
        }
    }
}
