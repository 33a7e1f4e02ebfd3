package find.my.cellphone.presentation.ui.user_location_history;

import android.view.View;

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
            UserLocationHistoryFragment.onBackClick(this.fragment, view);
            return;
         case 1:
            UserLocationHistoryFragment.onCalendarClick(this.fragment, view);
            return;
         default:
            UserLocationHistoryFragment.onSubscribeClick(this.fragment, view);
            return;
      }
   }
}
