/*
 * Sends a click to one of six AuthFragment handlers, chosen by an integer fixed at construction,
 * and passes the clicked view on unchanged.
 */
package app.dispatch;

import android.view.View;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

/**
 * One listener class serves several AuthFragment views; action selects which handler runs.
 */
public final class AuthClickListener implements View.OnClickListener {
    public final int action;
    public final AuthFragment fragment;

    @Override
    public final void onClick(View view) {
        // Codes 0 to 4 map to forgot-password, phone title, email title, phone clear and email
        // clear. Any other value, negative ones included, falls through to the next-button
        // handler.
        switch (this.action) {
            case 0:
                this.fragment.doForgotPasswordClick(view);
                return;
            case 1:
                this.fragment.doPhoneNumberTitleClick(view);
                return;
            case 2:
                this.fragment.doEmailTitleClick(view);
                return;
            case 3:
                this.fragment.doPhoneNumberClearClick(view);
                return;
            case 4:
                this.fragment.doEmailClearClick(view);
                return;
            default:
                this.fragment.doNextClick(view);
                return;
        }
    }

    public AuthClickListener(AuthFragment authFragment, int i) {
        this.action = i;
        this.fragment = authFragment;
    }
}
