package app.dispatch;

import androidx.lifecycle.D_2;

import app.data.Resource;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

/**
 * Observer for auth results. Kind 0 sends the Resource to the phone handler, and every other kind
 * to the email handler.
 */
public final class AuthFragmentObserver implements D_2 {
    public final int kind;
    public final AuthFragment fragment;

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                AuthFragment.onPhoneAuthResult(this.fragment, (Resource) obj);
                return;
            default:
                AuthFragment.onEmailAuthResult(this.fragment, (Resource) obj);
                return;
        }
    }

    public AuthFragmentObserver(AuthFragment authFragment, int i) {
        this.kind = i;
        this.fragment = authFragment;
    }
}
