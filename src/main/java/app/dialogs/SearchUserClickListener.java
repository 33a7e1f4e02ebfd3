/*
 * Handles the four buttons of UserProfileDialogFragment; each click dismisses the dialog and then
 * acts through the SearchUserFragment held by fragmentHolder. Index 0 opens the user's profile
 * screen, index 1 sends a friend request observed by ResultDispatcher, index 2 invites the search
 * text by phone or email with InviteResultObserver, and index 3 or higher shows a
 * SimpleDialogFragment. Each action is skipped when fragmentHolder is null or the value it needs,
 * user or query, is null.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import holders.AccountSettingsHolder;
import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;
import searchuser.InviteResultObserver;
import searchuser.ResultDispatcher;
import friends.Friend;
import utils.ContactUtils;

public final class SearchUserClickListener implements View.OnClickListener {
    public final int index;
    public final UserProfileDialogFragment dialog;

    public SearchUserClickListener(UserProfileDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        UserProfileDialogFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                final AccountSettingsHolder fragmentHolder = dialog.fragmentHolder;
                if (fragmentHolder != null && dialog.user != null) {
                    final Bundle bundle = new Bundle();
                    // The destination receives the user id under the BUNDLE_USER_ID key.
                    bundle.putString("BUNDLE_USER_ID", dialog.user.id);
                    final SearchUserFragment navController = (SearchUserFragment) fragmentHolder.fragment;
                    navController.navigate(2131297014, bundle);
                }
                break;
            case 1:
                dialog.dismiss();
                final AccountSettingsHolder holder = dialog.fragmentHolder;
                if (holder != null && dialog.user != null) {
                    final Friend friend = dialog.user;
                    SearchUserFragment f = (SearchUserFragment) holder.fragment;
                    // Observed with the fragment's view lifecycle owner, so the result is
                    // delivered only while the search screen's view exists; ResultDispatcher gets
                    // the friend and code 0.
                    f.mViewModel.addFriend(friend).observe(f.getViewLifecycleOwner(), new ResultDispatcher(holder, friend, 0));
                }
                break;
            case 2:
                dialog.dismiss();
                final AccountSettingsHolder holderPhone = dialog.fragmentHolder;
                if (holderPhone != null && dialog.query != null) {
                    final String phone = dialog.query;
                    // The phone check comes first, so text valid as both is invited by phone; text
                    // valid as neither sends no invite and shows nothing here.
                    // InviteResultObserver gets 0 for a phone invite and 1 for an email invite.
                    if (ContactUtils.isValidPhoneNumber(phone)) {
                        SearchUserFragment f = (SearchUserFragment) holderPhone.fragment;
                        f.mViewModel.inviteUserByPhoneNumber(phone).observe(f.getViewLifecycleOwner(), new InviteResultObserver(holderPhone, phone, 0));
                    } else if (ContactUtils.isValidEmail(phone)) {
                        SearchUserFragment f2 = (SearchUserFragment) holderPhone.fragment;
                        f2.mViewModel.inviteUserByEmail(phone).observe(f2.getViewLifecycleOwner(), new InviteResultObserver(holderPhone, phone, 1));
                    }
                }
                break;
            default:
                dialog.dismiss();
                final AccountSettingsHolder fragmentHolderInfo = dialog.fragmentHolder;
                // The info dialog needs a non-null query even though only the fragment is used, so
                // it appears only for a search with text.
                if (fragmentHolderInfo != null && dialog.query != null) {
                    final SimpleDialogFragment dialogInfo = new SimpleDialogFragment();
                    SearchUserFragment f3 = (SearchUserFragment) fragmentHolderInfo.fragment;
                    // Without an attached activity there is no fragment manager to show on, so the
                    // dialog is silently skipped.
                    if (f3.getActivity() != null && f3.getActivity().getSupportFragmentManager() != null) {
                        dialogInfo.show(f3.getActivity().getSupportFragmentManager(), "w6.v");
                    }
                }
                break;
        }
    }
}
