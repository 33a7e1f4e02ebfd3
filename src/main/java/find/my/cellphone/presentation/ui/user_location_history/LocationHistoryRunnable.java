/*
 * Defers one of two fragment callbacks with a captured Resource so it can run later: actionId 0
 * calls handleHistoryReady and any other value calls handleHistoryLoaded.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import app.data.Resource;

public final class LocationHistoryRunnable implements Runnable {
   public final int actionId;
   public final UserLocationHistoryFragment fragment;
   /**
    * Captured at construction and passed unchanged to whichever callback runs.
    */
   public final Resource resource;

   public LocationHistoryRunnable(UserLocationHistoryFragment pUserLocationHistoryFragment, Resource resource, int i) {
      this.actionId = i;
      this.fragment = pUserLocationHistoryFragment;
      this.resource = resource;
   }

   @Override
   public final void run() {
      switch (this.actionId) {
         case 0:
            this.fragment.handleHistoryReady(this.resource);
            return;
         default:
            this.fragment.handleHistoryLoaded(this.resource);
            return;
      }
   }
}
