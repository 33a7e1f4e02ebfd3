package recovery;

import android.text.Editable;
import android.text.TextWatcher;

import find.my.cellphone.presentation.ui.password_recovery.PasswordRecoveryFragment;

/**
 * The recovery screen's new password (index 0) and its repeat (index 1): the repeat opens once a
 * password is typed, and Next once both are the same.
 */
public final class PasswordTextWatcher implements TextWatcher {
    public final PasswordRecoveryFragment fragment;
    public final int index;

    public PasswordTextWatcher(PasswordRecoveryFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (index == 0) {
            fragment.mNewPassword = s.toString();
            fragment.mNewPasswordRepeatEditText.setEnabled(!fragment.mNewPassword.isEmpty());
        } else {
            fragment.mNewPasswordRepeat = s.toString();
        }
        fragment.mNextButton.setEnabled(!fragment.mNewPassword.isEmpty() && fragment.mNewPassword.equals(fragment.mNewPasswordRepeat));
    }
}
