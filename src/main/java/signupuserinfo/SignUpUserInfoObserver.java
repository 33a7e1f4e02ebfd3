/*
 * Passes each LiveData value to a static handler of SignUpUserInfoFragment, chosen by the kind
 * fixed at construction. It casts the untyped value to what that handler takes: a Resource for
 * kinds 0, 1, 4 and 5 and for any kind outside 0 to 7, a List for 2 and 6, and a File for 3 and 7.
 * Because the observer is typed Object, a value of the wrong type fails only at the cast, with
 * ClassCastException. A null value passes every cast and reaches the handler as null.
 */
package signupuserinfo;

import androidx.lifecycle.Observer;

import java.io.File;
import java.util.List;

import app.data.Resource;
import find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment;

/**
 * The sign-up screen's results, by kind: 0 registration, 1 the clipboard invite, 2 the storage
 * permission, 3 the camera photo, 4 the photo upload, 5 the current user, 6 the camera
 * permission, 7 the gallery photo, 8 the link invite.
 */
public final class SignUpUserInfoObserver implements Observer<Object> {
    public final SignUpUserInfoFragment fragment;
    public final int kind;

    public SignUpUserInfoObserver(SignUpUserInfoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                SignUpUserInfoFragment.onRegisterResult(fragment, (Resource) value);
                break;
            case 1:
                SignUpUserInfoFragment.onAddInviterResult(fragment, (Resource) value);
                break;
            case 2:
                // A raw List cast: element types are checked only when the handler reads the
                // elements.
                SignUpUserInfoFragment.onStoragePermissionResult(fragment, (List) value);
                break;
            case 3:
                SignUpUserInfoFragment.setCameraPhoto(fragment, (File) value);
                break;
            case 4:
                SignUpUserInfoFragment.onPhotoUpdateResult(fragment, (Resource) value);
                break;
            case 5:
                SignUpUserInfoFragment.onPhotoUploadResult(fragment, (Resource) value);
                break;
            case 6:
                SignUpUserInfoFragment.onCameraPermissionResult(fragment, (List) value);
                break;
            case 7:
                SignUpUserInfoFragment.setGalleryPhoto(fragment, (File) value);
                break;
            // Every kind outside 0 to 7 lands here, not only 8.
            default:
                SignUpUserInfoFragment.onRegisterDoneResult(fragment, (Resource) value);
        }
    }
}
