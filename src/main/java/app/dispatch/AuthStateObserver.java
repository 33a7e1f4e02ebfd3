/*
 * Observer that passes each emitted Resource, together with a key captured at construction, to the
 * fragment's phone-check or email-check handler.
 */
package app.dispatch;

import androidx.lifecycle.Observer;

import app.data.Resource;

import find.my.cellphone.presentation.ui.auth.AuthFragment;

public final class AuthStateObserver implements Observer<Object> {
    public final int kind;
    public final AuthFragment fragment;

    public final String key;

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        Resource resource = (Resource) obj;
        // Kind 0 chooses the phone check and every other kind chooses email. The key is passed
        // exactly as stored, so a null key reaches the handler as null.
        switch (i) {
            case 0:
                this.fragment.doPhoneCheckResult(this.key, resource);
                return;
            default:
                this.fragment.doEmailCheckResult(this.key, resource);
                return;
        }
    }

    public AuthStateObserver(AuthFragment authFragment, String str, int i) {
        this.kind = i;
        this.fragment = authFragment;
        this.key = str;
    }
}
