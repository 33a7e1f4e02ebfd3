package listeners;

import app.dialogs.ConfirmationCallback;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;

/**
 * The photo source chosen in the confirmation dialog: confirm takes a photo with the camera,
 * cancel picks one from the gallery.
 */
public final class DialogCallback implements ConfirmationCallback {
    public final ProfileAccountSettingsFragment fragment;
    public final int code;

    public DialogCallback(ProfileAccountSettingsFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onConfirm() {
        fragment.checkCameraPermissions();
    }

    @Override
    public void onCancel() {
        fragment.checkStoragePermissions();
    }
}
