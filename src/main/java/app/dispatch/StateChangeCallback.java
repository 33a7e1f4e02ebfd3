/*
 * Reacts to cancel and confirm events from the ContactUtils base by driving AuthFragment. Kind 0
 * serves the phone-number flow and kind 1 the email flow.
 */
package app.dispatch;

import contacts.ContactUtils;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

public final class StateChangeCallback extends ContactUtils {
    public final int kind;
    public final AuthFragment fragment;

    public final String key;

    @Override
    public final void onEmailCancel() {
        // Each handler acts only for its own kind and ignores the other, so a kind-0 instance does
        // nothing on email events and the reverse. Any kind other than 0 or 1 makes all four
        // handlers no-ops.
        switch (this.kind) {
            case 1:
                this.fragment.changeState(AuthState.EMAIL_INPUT);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPhoneNumberCancel() {
        switch (this.kind) {
            case 0:
                this.fragment.changeState(AuthState.PHONE_NUMBER_INPUT);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onEmailConfirm() {
        switch (this.kind) {
            case 1:
                // Confirm registers with the key captured at construction. Cancel only returns to
                // the plain input state and does not use the key.
                this.fragment.registerByEmail(this.key);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPhoneNumberConfirm() {
        switch (this.kind) {
            case 0:
                this.fragment.registerByPhoneNumber(this.key);
                return;
            default:
                return;
        }
    }

    public StateChangeCallback(AuthFragment authFragment, String str, int i) {
        this.kind = i;
        this.fragment = authFragment;
        this.key = str;
    }
}
