package app.dispatch;

import android.view.View;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

/**
 * One listener class serves several AuthFragment views; action selects which static handler runs.
 */
public final class AuthClickListener implements View.OnClickListener {
    public final int action;
    public final AuthFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AuthFragment.onForgotPasswordClick(this.fragment, view);
                return;
            case 1:
                AuthFragment.onPhoneNumberTitleClick(this.fragment, view);
                return;
            case 2:
                AuthFragment.onEmailTitleClick(this.fragment, view);
                return;
            case 3:
                AuthFragment.onPhoneNumberClearClick(this.fragment, view);
                return;
            case 4:
                AuthFragment.onEmailClearClick(this.fragment, view);
                return;
            // Any action other than 0 to 4 falls through to the next-button handler.
            default:
                AuthFragment.onNextClick(this.fragment, view);
                return;
        }
    }

    public AuthClickListener(AuthFragment authFragment, int i) {
        this.action = i;
        this.fragment = authFragment;
    }
}
