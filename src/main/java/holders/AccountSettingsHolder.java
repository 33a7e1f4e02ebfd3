package holders;

import androidx.fragment.app.Fragment;

/**
 * The screen a dialog or an observer acts on.
 */
public final class AccountSettingsHolder {
    public final Fragment fragment;
    public final int code;

    public AccountSettingsHolder(Fragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }
}
