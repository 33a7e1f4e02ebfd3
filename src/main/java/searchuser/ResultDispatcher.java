/*
 * Routes the result of a request to the screen or adapter that made it, and the selector decides
 * how owner and payload are cast and handled. The branches that check status treat 2 as success,
 * treat 4 as error and ignore other values. Case 1 and the default hand the whole result on
 * unchecked. A selector paired with the wrong owner or payload type fails with ClassCastException.
 */
package searchuser;

import androidx.lifecycle.Observer;

import app.data.Resource;

import holders.AccountSettingsHolder;

import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.notifications.NotificationAdapter;
import find.my.cellphone.presentation.ui.profile_places.PlaceAdapter;
import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;
import find.my.cellphone.presentation.ui.users_nearby.UsersNearbyFragment;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import model.DialogItem;

import places.PlaceItem;

import friends.FriendInfo;

import friends.Friend;

import model.NearbyUser;

import java.io.Serializable;

public final class ResultDispatcher implements Observer {
   public final int selector;
   public final Object owner;
   /**
    * Payload type depends on the selector: Friend, FriendInfo, DialogItem, PlaceItem or
    * NearbyUser.
    */
   public final Serializable payload;

   public ResultDispatcher(Object owner, Serializable payload, int selector) {
      this.selector = selector;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void onChanged(Object value) {
      Serializable payload = this.payload;
      Object owner = this.owner;
      int sel = this.selector;
      Resource result = (Resource)value;
      switch (sel) {
         case 0:
            AccountSettingsHolder holder = (AccountSettingsHolder)owner;
            int status = result.status;
            SearchUserFragment uiFragment = (SearchUserFragment) holder.fragment;
            if (status == 2) {
               // On success the friend's name is formatted into a string resource and shown as a
               // success alert.
               String message = uiFragment.getString(2131886532, ((Friend)payload).name);
               TopAlert.showSuccess(uiFragment.getActivity(), message);
            } else if (status == 4) {
               TopAlert.showError(uiFragment.getActivity(), result.message);
            }
            return;
         case 1:
            ((MapFragment)owner).handleLocationUpdatedPush((FriendInfo)payload, result);
            return;
         case 2:
            int status2 = result.status;
            NotificationAdapter adapter = (NotificationAdapter)owner;
            // On success the payload item is passed to the adapter's remove; on error the list is
            // only redrawn.
            if (status2 == 2) {
               adapter.remove((DialogItem)payload);
            } else if (status2 == 4) {
               adapter.notifyDataSetChanged();
            }
            return;
         case 3:
            int status3 = result.status;
            PlaceAdapter adapter2 = (PlaceAdapter)owner;
            if (status3 == 2) {
               adapter2.remove((PlaceItem)payload);
            } else if (status3 == 4) {
               adapter2.notifyDataSetChanged();
            }
            return;
         // Every selector above 3, or below 0, reaches this branch.
         default:
            ((UsersNearbyFragment)owner).onAddFriendResult((NearbyUser)payload, result);
      }
   }
}
