package photo;

import app.dialogs.ConfirmationCallback;
import find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment;

/**
 * The photo source chooser's answer on the sign-up screen: confirm takes a photo with the camera,
 * cancel picks one from the gallery, each after its permission.
 */
public final class PhotoPickCallback implements ConfirmationCallback {
    public final SignUpUserInfoFragment fragment;
    public final int kind;

    public PhotoPickCallback(SignUpUserInfoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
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
