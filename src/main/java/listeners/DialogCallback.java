package listeners;

import app.dialogs.ConfirmationCallback;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;
import find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment;

/**
 * The photo source chosen in the confirmation dialog, by code (18 account settings, 20 sign-up):
 * confirm takes a photo with the camera, cancel picks one from the gallery.
 */
public final class DialogCallback implements ConfirmationCallback {
    public final Object fragment;
    public final int code;

    public DialogCallback(Object fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onConfirm() {
        if (code == 20) {
            ((SignUpUserInfoFragment) fragment).checkCameraPermissions();
        } else {
            ((ProfileAccountSettingsFragment) fragment).checkCameraPermissions();
        }
    }

    @Override
    public void onCancel() {
        if (code == 20) {
            ((SignUpUserInfoFragment) fragment).checkStoragePermissions();
        } else {
            ((ProfileAccountSettingsFragment) fragment).checkStoragePermissions();
        }
    }
}
