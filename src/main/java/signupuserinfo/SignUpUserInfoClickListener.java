/*
 * Sends a click to one of three static handlers of SignUpUserInfoFragment, chosen by the action
 * code fixed at construction, and passes along the fragment and the clicked view.
 */
package signupuserinfo;

import android.view.View;

import find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment;

/**
 * The sign-up screen's clicks: action 0 the photo, 1 register, any other close.
 */
public final class SignUpUserInfoClickListener implements View.OnClickListener {
    public final SignUpUserInfoFragment fragment;
    public final int action;

    public SignUpUserInfoClickListener(SignUpUserInfoFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                SignUpUserInfoFragment.onPhotoClicked(fragment, view);
                break;
            case 1:
                SignUpUserInfoFragment.onRegisterClicked(fragment, view);
                break;
            // Any code other than 0 or 1, negative ones included, ends up here and closes.
            default:
                SignUpUserInfoFragment.onCloseClicked(fragment, view);
        }
    }
}
