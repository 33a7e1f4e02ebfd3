/*
 * Reacts to the result of an invite request by sending the invite to the stored target. Mode 0
 * opens an SMS composer for a phone number, and any other mode sends an email through
 * ContactUtils. In both paths, status 2 logs an analytics event and sends text built from a string
 * resource and resource.data. Status 4 shows resource.message as an error alert, and other
 * statuses do nothing.
 */
package searchuser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import app.data.Resource;

import holders.AccountSettingsHolder;

import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import analytics.Analytics;

import utils.ContactUtils;

public final class InviteResultObserver implements Observer {
   /**
    * Zero selects the SMS path; every other value, not only 1, selects email.
    */
   public final int mode;
   public final AccountSettingsHolder host;
   public final String target;

   public InviteResultObserver(AccountSettingsHolder host, String target, int mode) {
      this.mode = mode;
      this.host = host;
      this.target = target;
   }

   @Override
   public final void onChanged(Object value) {
      String target = this.target;
      AccountSettingsHolder host = this.host;
      int mode = this.mode;
      Resource resource = (Resource)value;
      switch (mode) {
         case 0:
            int status = resource.status;
            SearchUserFragment uiFragment = (SearchUserFragment) host.fragment;
            if (status == 2) {
               Analytics.logEvent("invite_by_phone_number");
               Context context = uiFragment.getContext();
               // The returned data is formatted into the string resource to make the message body.
               String body = uiFragment.getString(2131886584, resource.data);

               // Any launch failure is caught, printed and shown in an alert. This
               // covers no app handling SENDTO, and a null context once the fragment is detached.
               try {
                  // An smsto URI with the SENDTO action targets messaging apps and pre-addresses
                  // the message to the target number.
                  Uri uri2 = Uri.parse("smsto:" + target);
                  Intent intent = new Intent("android.intent.action.SENDTO", uri2);
                  intent.putExtra("sms_body", body);
                  // NEW_TASK allows the start when the context is not an activity.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
               } catch (Exception who) {
                  who.printStackTrace();
                  TopAlert.showError(uiFragment.getActivity(), who.getLocalizedMessage());
               }
            } else if (status == 4) {
               TopAlert.showError(uiFragment.getActivity(), resource.message);
            }
            return;
         default:
            int status2 = resource.status;
            SearchUserFragment uiFragment2 = (SearchUserFragment) host.fragment;
            if (status2 == 2) {
               Analytics.logEvent("invite_by_email");
               // Passes null in the third position, along with the same formatted text that the
               // SMS path uses as its body.
               ContactUtils.sendEmail(uiFragment2.getContext(), target, null, uiFragment2.getString(2131886584, resource.data));
            } else if (status2 == 4) {
               TopAlert.showError(uiFragment2.getActivity(), resource.message);
            }
      }
   }
}
