/*
 * Mutable pairing of a date with its selection flag, kept by DayAdapter.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import java.util.Date;

public final class DayItem {
	public Date date;
	public boolean selected;
}
