/*
 * Acts as one LiveData observer shared by many screens: actionId, fixed at construction, chooses
 * which screen handler receives each emitted value, and the untyped target and value are cast to
 * the types that case expects. Most cases pass the value straight to one method of the target,
 * while cases 6 to 9 hold their own logic on a Resource status, an activity result carrying an
 * SMS, or a permission list. A mismatched id, target or value type fails with a ClassCastException
 * when the first value arrives.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;

import holders.AccountSettingsHolder;

import navigation.MapFragmentHolder;

import androidx.activity.result.ActivityResult;

import friends.FriendInfo;

import app.data.Resource;

import task.prerequisite.FragmentHolder;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.device_location_history.DeviceLocationHistoryFragment;
import find.my.cellphone.presentation.ui.intro.BatteryOptimizationStepFragment;
import find.my.cellphone.presentation.ui.intro.LocationBackgroundStepFragment;
import find.my.cellphone.presentation.ui.intro.LocationForegroundStepFragment;
import find.my.cellphone.presentation.ui.intro.LocationStepFragment;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.notifications.NotificationsFragment;
import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;
import find.my.cellphone.presentation.ui.profile_places.ProfilePlacesFragment;
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment;
import find.my.cellphone.presentation.ui.user_location_history.UserLocationHistoryFragment;
import find.my.cellphone.presentation.ui.users_nearby.UsersNearbyFragment;
import find.my.cellphone.presentation.views.top_alert.TopAlert;

import java.util.List;

public final class ScreenObserver implements Observer {
    public final int actionId;
    public final Object target;

    public ScreenObserver(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.actionId) {
            // The emitted value is not read here; any emission completes the intro.
            case 0:
                ((BatteryOptimizationStepFragment) this.target).completeIntro();
                return;
            case 1:
                ((LocationBackgroundStepFragment) this.target).handlePermissionResult((List) obj);
                return;
            case 2:
                ((LocationForegroundStepFragment) this.target).handlePermissionResult((List) obj);
                return;
            case 3:
                ((LocationStepFragment) this.target).handlePermissionResult((List) obj);
                return;
            case 4:
                // The static helper takes the activity explicitly, together with the pushed friend
                // info.
                MainActivity.onPushReceived((MainActivity) this.target, (FriendInfo) obj);
                return;
            case 5:
                ((ProfileFragment) this.target).onGetCurrentUser((Resource) obj);
                return;
            case 6:
                // Status 2 leaves for the signed-out start and status 4 shows the resource message
                // as an error. Every other status is ignored.
                Resource resource = (Resource) obj;
                AccountSettingsHolder accountSettingsHolder = (AccountSettingsHolder) this.target;
                int status = resource.status;
                // The holder keeps its fragment untyped, so it is cast to the profile screen for
                // this case.
                ProfileFragment profileFragment = (ProfileFragment) accountSettingsHolder.fragment;
                if (status == 2) {
                    // Finishing the host activity right after navigating keeps it off the back
                    // stack.
                    profileFragment.navigate(R.id.firstConnectionActivity);
                    profileFragment.requireActivity().finish();
                    return;
                } else if (status == 4) {
                    TopAlert.showError(profileFragment.getActivity(), resource.message);
                    return;
                } else {
                    return;
                }
            case 7:
                // Same status handling as case 6. Success shows the password confirmation instead
                // of navigating.
                Resource resource2 = (Resource) obj;
                AccountSettingsHolder accountSettingsHolder2 = (AccountSettingsHolder) this.target;
                int status2 = resource2.status;
                // The same holder type carries the account settings screen in this case.
                ProfileAccountSettingsFragment profileAccountSettingsFragment = (ProfileAccountSettingsFragment) accountSettingsHolder2.fragment;
                if (status2 == 2) {
                    TopAlert.showSuccess(profileAccountSettingsFragment.getActivity(), profileAccountSettingsFragment.getString(R.string.password_changed_successfully));
                    return;
                } else if (status2 == 4) {
                    TopAlert.showError(profileAccountSettingsFragment.getActivity(), resource2.message);
                    return;
                } else {
                    return;
                }
            case 8:
                ActivityResult activityResult = (ActivityResult) obj;
                FragmentHolder resultHandler = (FragmentHolder) this.target;
                // Any result other than RESULT_OK, such as RESULT_CANCELED, is only written to the
                // debug log and dropped.
                if (activityResult.getResultCode() != Activity.RESULT_OK) {
                    Log.d("SmsVerification", activityResult.toString());
                    return;
                }
                Intent intent = activityResult.getData();
                // The message text is read from the SMS extra key defined by Google Play services.
                String stringExtra = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                // A missing or empty message stops here with no navigation.
                if (stringExtra == null || stringExtra.isEmpty()) {
                    return;
                }
                SignUpVerificationFragment signUpVerificationFragment = (SignUpVerificationFragment) resultHandler.owner;
                // The message only has to contain the expected code somewhere; with a code of
                // 1234, the text "Your code is 1234" passes.
                if (stringExtra.contains(signUpVerificationFragment.mCode)) {
                    Bundle bundle = new Bundle();
                    // The phone number wins; the email is added only when the phone number is
                    // empty, and when both are empty the bundle goes out with neither key.
                    if (!signUpVerificationFragment.mBundlePhoneNumber.isEmpty()) {
                        bundle.putString("BUNDLE_PHONE_NUMBER", signUpVerificationFragment.mBundlePhoneNumber);
                    } else if (!signUpVerificationFragment.mBundleEmail.isEmpty()) {
                        bundle.putString("BUNDLE_EMAIL", signUpVerificationFragment.mBundleEmail);
                    }
                    signUpVerificationFragment.navigate(R.id.action_signUpVerificationFragment_to_finishRegistrationFragment, bundle);
                    return;
                }
                // A message without the code is ignored, so the user stays on the verification
                // screen.
                return;
            case 9:
                List list = (List) obj;
                // The holder's untyped fragment is cast to the contacts screen.
                ContactsFragment contactsFragment = (ContactsFragment) ((MapFragmentHolder) this.target).fragment;
                // Views are filled only when the permission check on the emitted list passes;
                // otherwise nothing happens.
                if (contactsFragment.isPermissionsGranted(list)) {
                    contactsFragment.fillViews();
                }
                return;
            case 10:
                ((DeviceLocationHistoryFragment) this.target).onGetDeviceLocationHistory((Resource) obj);
                return;
            case 11:
                ((NotificationsFragment) this.target).onGetDialogs((Resource) obj);
                return;
            case 12:
                ((ProfilePlacesFragment) this.target).onGetMyPlaces((Resource) obj);
                return;
            case 13:
                ((UserLocationHistoryFragment) this.target).onGetUserHistory((Resource) obj);
                return;
            // Any id outside 0 to 13, negative ones included, reaches the users-nearby handler.
            default:
                ((UsersNearbyFragment) this.target).onGetUsersNearby((Resource) obj);
                return;
        }
    }
}
