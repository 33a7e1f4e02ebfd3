/*
 * Gives fragments a shared way to take or pick photos, ask for permissions and start intents for a
 * result, each answered through a MutableLiveData, plus navigation helpers. onCreate creates three
 * holders and registers four result launchers. Each public request method launches one and returns
 * the current holder. The matching handler posts the result to that holder and then swaps in a
 * fresh one, so each returned holder gets at most one result. Camera and gallery share one photo
 * holder and the mImageFile field. Navigation finds a NavController and turns any failure into a
 * Crashlytics log entry.
 */
package find.my.cellphone.presentation.ui._base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import activity.contract.ResultContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.views.bottom_navigation.BottomNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import files.ImageFiles;


public abstract class BaseFragment extends Fragment {

    private ActivityResultLauncher mGetPictureLauncher;
    private ActivityResultLauncher mPickPictureLauncher;
    private ActivityResultLauncher mCheckPermissionsLauncher;
    private ActivityResultLauncher mIntentLauncher;

    /**
     * Replaced only after a result is posted, so requests made before a result arrives return the
     * same instance and share that one result.
     */
    private MutableLiveData mPermissionsLiveData;
    private MutableLiveData mIntentLiveData;
    private MutableLiveData mPhotoFileLiveData;

    private Uri mImageUri;
    /**
     * The camera handler reads this back, so a gallery pick between a camera request and its
     * result would replace the file it reports.
     */
    private File mImageFile;

    public abstract String getFragmentTag();

    private void handleCameraResult(final Boolean success) {
        // no photo was taken by user
        if (!success) {
            return;
        }

        ImageFiles.scanFile(mImageFile);
        mPhotoFileLiveData.postValue(mImageFile);
        mPhotoFileLiveData = new MutableLiveData();
    }

    private void handleGalleryResult(final Uri pickedImageUri) {
        // no picture was picked
        if (pickedImageUri == null) {
            return;
        }

        final Context context = getContext();
        File destinationImageFile = ImageFiles.createImageFile(context);


        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), pickedImageUri);

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The picked image is decoded and re-encoded as JPEG at quality 100 instead of copied
            // byte for byte, so a successful pick always yields a JPEG in the file from
            // ImageFiles.createImageFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            final byte[] bitmapData = bos.toByteArray();

            // try-with-resources closes the stream even when the write throws, and that exception
            // then reaches the catch below.
            try (FileOutputStream fos = new FileOutputStream(destinationImageFile)) {
                fos.write(bitmapData);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure in decoding or writing, the reference is set to null and observers
            // receive null instead of a file.
            destinationImageFile = null;
        }

        mImageFile = destinationImageFile;

        ImageFiles.scanFile(mImageFile);
        mPhotoFileLiveData.postValue(mImageFile);
        mPhotoFileLiveData = new MutableLiveData();
    }

    private void handlePermissionsResult(final Map<String, Boolean> map) {
        final List<PermissionRequestResult> result = new ArrayList<>();

        // 1 - granted, 2 - denied without rationale, 0 - denied with rationale
        for (final String permission : map.keySet()) {
            // map.get is unboxed here. Example: a denied permission for which
            // shouldShowRequestPermissionRationale returns true gets 0, and the same denial gets 2
            // when it returns false.
            if (map.get(permission)) {
                result.add(new PermissionRequestResult(permission, 1));
            } else if (!shouldShowRequestPermissionRationale(permission)) {
                result.add(new PermissionRequestResult(permission, 2));
            } else {
                result.add(new PermissionRequestResult(permission, 0));
            }
        }

        // postValue delivers later on the main thread to the holder it was called on, so swapping
        // the field next does not redirect this result.
        mPermissionsLiveData.postValue(result);
        mPermissionsLiveData = new MutableLiveData();
    }

    private void handleIntentResult(final ActivityResult placeFromIntent) {
        // A null result posts nothing and keeps the same holder for the next call.
        if (placeFromIntent != null) {
            mIntentLiveData.postValue(placeFromIntent);
            mIntentLiveData = new MutableLiveData();
        }
    }

    /**
     * Needs onCreate to have run first, because the launcher is assigned there. The holder
     * receives a List of PermissionRequestResult with one entry per key of the result map.
     */
    public MutableLiveData checkPermissions(final String... permissions) {
        mCheckPermissionsLauncher.launch(permissions);
        return mPermissionsLiveData;
    }

    /**
     * Walks up from this fragment through its parents. At each level it checks the fragment itself
     * and its parent manager's primary navigation fragment for a NavHostFragment. If none is
     * found it falls back to the view, and with no view it throws.
     */
    public NavController getNavigation() {
        Fragment fragment = this;
        while (fragment != null) {
            if (fragment instanceof NavHostFragment) {
                return ((NavHostFragment) fragment).getNavController();
            }
            final Fragment primaryNavFragment = fragment.getParentFragmentManager().getPrimaryNavigationFragment();
            if (primaryNavFragment instanceof NavHostFragment) {
                return ((NavHostFragment) primaryNavFragment).getNavController();
            }
            fragment = fragment.getParentFragment();
        }

        final View view = getView();
        if (view != null) {
            return Navigation.findNavController(view);
        }

        throw new IllegalStateException("Fragment " + this + " does not have a NavController set");
    }

    public MutableLiveData getPhotoFromCamera() {

        final Context context = getContext();
        mImageFile = ImageFiles.createImageFile(context);
        // A package named a.b gives the authority a.b.fileprovider, which must match a
        // FileProvider declared for the app. Otherwise getUriForFile throws
        // IllegalArgumentException.
        final String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
        final Uri fileUri = mImageUri = FileProvider.getUriForFile(context, authority, mImageFile);
        mGetPictureLauncher.launch(fileUri);
        return mPhotoFileLiveData;
    }

    public MutableLiveData getPhotoFromGallery() {
        mPickPictureLauncher.launch("image/*");
        return mPhotoFileLiveData;
    }

    public boolean isPermissionsGranted(final List<PermissionRequestResult> result) {
        boolean granted = false;

        for (final PermissionRequestResult permissionResult : result) {
            granted |= permissionResult.getPermissionRequestResultType() == 1;
        }

        return granted;
    }

    public void navigate(final int directionId) {
        try {
            // Any exception, including the IllegalStateException from getNavigation when no
            // controller is found, is logged to Crashlytics instead of thrown, so a failed
            // navigation shows the caller nothing.
            getNavigation().navigate(directionId, null, null);
        } catch (final Exception e) {
            final String message = "BaseFragment.navigate exception: " + e.getLocalizedMessage();
            FirebaseCrashlytics.getInstance().log(message);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPhotoFileLiveData = new MutableLiveData();
        mIntentLiveData = new MutableLiveData();
        mPermissionsLiveData = new MutableLiveData();

        // Registration happens here because AndroidX allows it only before the fragment is
        // started. The holders created above exist before any request can be made.
        mGetPictureLauncher = registerForActivityResult(new ResultContract(6), result -> handleCameraResult((Boolean) result));
        mPickPictureLauncher = registerForActivityResult(new ResultContract(2), uri -> handleGalleryResult((Uri) uri));
        mCheckPermissionsLauncher = registerForActivityResult(new ResultContract(3), result -> handlePermissionsResult((Map<String, Boolean>) result));
        mIntentLauncher = registerForActivityResult(new ResultContract(4), result -> handleIntentResult((ActivityResult) result));

    }

    public MutableLiveData startForResult(final Intent intent) {
        mIntentLauncher.launch(intent);
        return mIntentLiveData;
    }

    /**
     * Same as navigate(int), except the bundle is passed as the destination's arguments.
     */
    public void navigate(final int directionId, final Bundle bundle) {
        try {
            getNavigation().navigate(directionId, bundle, null);
        } catch (final Exception e) {
            final String message = "BaseFragment.navigate exception: " + e.getLocalizedMessage();
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    public BottomNav getBottomNav() {
        // Works only while attached to a MainActivity. Otherwise the cast throws
        // ClassCastException, or a null activity causes a NullPointerException.
        return ((MainActivity) getActivity()).getBottomNav();
    }
}
