/*
 * Routes a view click to one of three fragment handlers, chosen by the integer given at
 * construction.
 */
package find.my.cellphone.presentation.ui.device_location_history;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {

    public final int switchingValue;
    public final DeviceLocationHistoryFragment fragment;

    public FragmentClickListener(final DeviceLocationHistoryFragment fragment, final int switchingValue) {
        this.switchingValue = switchingValue;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // 0 goes back, 1 to the previous location, and any other value, for example 2 or -1, to
        // the next location.
        switch (switchingValue) {
            case 0:
                fragment.onBackClick(view);
                break;
            case 1:
                fragment.onPreviousLocationClick(view);
                break;
            default:
                fragment.onNextLocationClick(view);
                break;
        }
    }

}
