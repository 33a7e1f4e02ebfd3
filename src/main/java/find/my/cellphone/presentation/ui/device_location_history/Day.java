/*
 * Holds one date from the day list together with whether that date is currently highlighted.
 */
package find.my.cellphone.presentation.ui.device_location_history;

import java.util.Date;

public final class Day {
    public Date date;
    public boolean selected;
}
