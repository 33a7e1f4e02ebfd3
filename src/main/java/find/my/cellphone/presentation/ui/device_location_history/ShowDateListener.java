/*
 * Adapts DayAdapter clicks to the fragment: the clicked date goes to showLocationsByDate together
 * with the date list held since construction.
 */
package find.my.cellphone.presentation.ui.device_location_history;

import java.util.Date;
import java.util.List;

public final class ShowDateListener implements DayAdapter.ActionsListener {

    public final List dates;
    public final DeviceLocationHistoryFragment fragment;

    public ShowDateListener(final DeviceLocationHistoryFragment fragment, final List dates) {
        this.fragment = fragment;
        this.dates = dates;
    }

    @Override
    public final void showDate(final Date date) {
        this.fragment.showLocationsByDate(date, dates);
    }

}
