/*
 * Bridges DayAdapter's callbacks to the location-history fragment: a chosen day is forwarded
 * together with the stored location list, and a locked day opens a SimpleDialogFragment over the
 * fragment's activity.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import java.util.Date;
import java.util.List;

import app.dialogs.SimpleDialogFragment;

public final class DayActionsListener implements DayAdapter.ActionsListener {
   public final UserLocationHistoryFragment fragment;
   /**
    * May be null, because LocationHistoryClickListener builds one with null only to reach
    * needPremiumAccount, which never reads it.
    */
   public final List locations;

   public DayActionsListener(UserLocationHistoryFragment pUserLocationHistoryFragment, List list) {
      this.fragment = pUserLocationHistoryFragment;
      this.locations = list;
   }

   @Override
   public final void showDate(Date date) {
      this.fragment.showLocationsByDate(date, this.locations);
   }

   @Override
   public final void needPremiumAccount() {
      DialogFragment dialog = new SimpleDialogFragment();
      Fragment hostFragment = this.fragment;
      // A detached fragment has no activity, so the dialog is skipped rather than shown without a
      // manager.
      if (hostFragment.getActivity() == null || hostFragment.getActivity().getSupportFragmentManager() == null) {
         return;
      }
      dialog.show(hostFragment.getActivity().getSupportFragmentManager(), "w6.v");
   }
}
