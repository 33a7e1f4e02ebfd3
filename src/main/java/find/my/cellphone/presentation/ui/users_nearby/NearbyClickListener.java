/*
 * Routes clicks on the nearby-users screen to the fragment by actionId: 0 goes to onBackClick and
 * every other value to onAddFriendClick, passing the clicked view on.
 */
package find.my.cellphone.presentation.ui.users_nearby;

import android.view.View;

public final class NearbyClickListener implements View.OnClickListener {
   public final int actionId;
   public final UsersNearbyFragment fragment;

   public NearbyClickListener(UsersNearbyFragment pUsersNearbyFragment, int i) {
      this.actionId = i;
      this.fragment = pUsersNearbyFragment;
   }

   @Override
   public final void onClick(View view) {
      switch (this.actionId) {
         case 0:
            this.fragment.onBackClick(view);
            return;
         default:
            this.fragment.onAddFriendClick(view);
            return;
      }
   }
}
