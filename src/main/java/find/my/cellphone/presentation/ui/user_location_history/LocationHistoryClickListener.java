/*
 * Handles several clicks on the location-history screen, choosing the behaviour by actionId. 0
 * pops the back stack, 1 smooth-scrolls the day list to its last item, and any other value shows
 * the premium-account dialog.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import find.my.cellphone.R;

public final class LocationHistoryClickListener implements View.OnClickListener {
   public final int actionId;
   public final UserLocationHistoryFragment fragment;

   public LocationHistoryClickListener(UserLocationHistoryFragment pUserLocationHistoryFragment, int i) {
      this.actionId = i;
      this.fragment = pUserLocationHistoryFragment;
   }

   @Override
   public final void onClick(View view) {
      switch (this.actionId) {
         case 0:
            this.fragment.getNavigation().popBackStack();
            return;
         case 1:
            // the day strip stands for the calendar: its newest day
            RecyclerView days = this.fragment.requireView().findViewById(R.id.rvUserLocationDays);
            // The last adapter position holds the most recent day, which is also the one left
            // unlocked.
            days.smoothScrollToPosition(days.getAdapter().getItemCount() - 1);
            return;
         default:
            // A throwaway listener with a null list is used only to reuse its dialog code.
            new DayActionsListener(this.fragment, null).needPremiumAccount();
            return;
      }
   }
}
