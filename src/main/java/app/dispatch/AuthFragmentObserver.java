/*
 * Observer that casts each emitted value to Resource and passes it to the fragment's phone or
 * email auth-result handler.
 */
package app.dispatch;

import androidx.lifecycle.Observer;

import app.data.Resource;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

public final class AuthFragmentObserver implements Observer<Object> {
    public final int kind;
    public final AuthFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        // Only kind 0 selects the phone handler and every other value selects email. A non-null
        // value that is not a Resource fails the cast with ClassCastException.
        switch (this.kind) {
            case 0:
                this.fragment.doPhoneAuthResult((Resource) obj);
                return;
            default:
                this.fragment.doEmailAuthResult((Resource) obj);
                return;
        }
    }

    public AuthFragmentObserver(AuthFragment authFragment, int i) {
        this.kind = i;
        this.fragment = authFragment;
    }
}
