package find.my.cellphone.presentation.ui._base;

import crashcore.CrashReportingController;
import crashcore.CrashReportingCore;
import crashcore.LogTask;

import paths.PathStrategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.e0_2;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;

import activityresult.ContactsActionListener;
import activityresult.PlaceInfo;

import crash.CrashReporter;

import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.views.bottom_navigation.BottomNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import files.ClassNameResolver;

import listeners.ChildFragmentListener;

import navigation.NavigationController;

import utils.DrawableUtils;

/**
 * Base for fragments that use the shared camera, gallery, permission and intent launchers and the
 * navigation helpers. Each request returns a MutableLiveData that gets one result, after which the
 * field is replaced so the next request starts with a fresh instance.
 */
public abstract class BaseFragment extends Fragment {

    private ContactsActionListener mGetPictureLauncher;
    private ContactsActionListener mPickPictureLauncher;
    private ContactsActionListener mCheckPermissionsLauncher;
    private ContactsActionListener mIntentLauncher;

    private MutableLiveData mPermissionsLiveData;
    private MutableLiveData mIntentLiveData;
    private MutableLiveData mPhotoFileLiveData;

    private Uri mImageUri;
    private File mImageFile;

    public abstract String getFragmentTag();

    /**
     * The photo is the file prepared in getPhotoFromCamera. If no photo was taken, nothing is
     * delivered and the same LiveData stays pending.
     */
    private void handleCameraResult(final Boolean success) {
        // no photo was taken by user
        if (!success) {
            return;
        }

        ClassNameResolver.scanFile(mImageFile);
        mPhotoFileLiveData.i(mImageFile);
        // A new instance for the next request, so observers of the old one see only this result.
        mPhotoFileLiveData = new MutableLiveData();
    }

    private void handleGalleryResult(final Uri pickedImageUri) {
        // no picture was picked
        if (pickedImageUri == null) {
            return;
        }

        final Context context = getContext();
        // The picked image is re-encoded as JPEG at quality 100 into a new app file, so callers
        // always get a File, never the content Uri.
        File destinationImageFile = ClassNameResolver.createImageFile(context);


        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), pickedImageUri);

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            final byte[] bitmapData = bos.toByteArray();

            final FileOutputStream fos = new FileOutputStream(destinationImageFile);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or write failure, null becomes the delivered result.
            destinationImageFile = null;
        }

        mImageFile = destinationImageFile;

        ClassNameResolver.scanFile(mImageFile);
        mPhotoFileLiveData.i(mImageFile);
        mPhotoFileLiveData = new MutableLiveData();
    }

    private void handlePermissionsResult(final Map<String, Boolean> map) {
        final List<PermissionRequestResult> result = new ArrayList<>();

        // 1 - granted, 2 - denied without rationale, 0 - denied with rationale
        for (final String permission : map.keySet()) {
            if (map.get(permission)) {
                result.add(new PermissionRequestResult(permission, 1));
            } else if (!shouldShowRequestPermissionRationale(permission)) {
                result.add(new PermissionRequestResult(permission, 2));
            } else {
                result.add(new PermissionRequestResult(permission, 0));
            }
        }

        mPermissionsLiveData.i(result);
        mPermissionsLiveData = new MutableLiveData();
    }

    private void handleIntentResult(final PlaceInfo placeFromIntent) {
        // A null result delivers nothing and leaves the current LiveData waiting.
        if (placeFromIntent != null) {
            mIntentLiveData.i(placeFromIntent);
            mIntentLiveData = new MutableLiveData();
        }
    }

    /**
     * Callers must observe the returned instance, because the field is replaced once the result
     * list arrives.
     */
    public MutableLiveData checkPermissions(final String... permissions) {
        mCheckPermissionsLauncher.launch(permissions);
        return mPermissionsLiveData;
    }

    /**
     * Walks up from this fragment through its parents. At each level it checks the fragment itself
     * and the one its parent manager holds in y for a NavHostFragment. If none is found it falls
     * back to the view, and with no view it throws.
     */
    public NavigationController getNavigation() {
        Fragment fragment = this;
        while (fragment != null) {
            if (fragment instanceof NavHostFragment) {
                return ((NavHostFragment) fragment).i();
            }
            final Fragment primaryNavFragment = fragment.getParentFragmentManager().y;
            if (primaryNavFragment instanceof NavHostFragment) {
                return ((NavHostFragment) primaryNavFragment).i();
            }
            fragment = fragment.getParentFragment();
        }

        final View view = getView();
        if (view != null) {
            return DrawableUtils.findNavController(view);
        }

        throw new IllegalStateException("Fragment " + this + " does not have a NavController set");
    }

    public MutableLiveData getPhotoFromCamera() {

        final Context context = getContext();
        mImageFile = ClassNameResolver.createImageFile(context);
        // Must match the provider authority declared as package name plus ".fileprovider", for
        // example a.b gives a.b.fileprovider.
        final String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
        final PathStrategy pathStrategy = FileProvider.c(context, authority, 0);
        final File file = mImageFile;

        String relativePath;
        final String path;
        try {
            // The canonical path is what gets matched against the roots, and failure to resolve it
            // is fatal.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        // pick the most specific configured root that contains the file
        Map.Entry<String, File> mostSpecific = null;
        for (final Map.Entry<String, File> root : (Set<Map.Entry<String, File>>) pathStrategy.roots.entrySet()) {
            final String rootPath = root.getValue().getPath();
            if (PathStrategy.belongsToRoot(path, rootPath)) {
                // The longest matching root wins. For /d/files/img/a.jpg, roots /d/files and
                // /d/files/img both match and /d/files/img is chosen.
                if (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length()) {
                    mostSpecific = root;
                }
            }
        }

        if (mostSpecific == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }

        // Skips the root and its separator: root /d/files with /d/files/img/a.jpg gives img/a.jpg.
        // A root ending in "/" has no extra separator to skip.
        relativePath = path.substring(mostSpecific.getValue().getPath().endsWith("/") ? mostSpecific.getValue().getPath().length() : mostSpecific.getValue().getPath().length() + 1);

        // Root name and relative path are encoded separately, with "/" kept in the relative part.
        // Root images with img/a b.jpg gives images/img/a%20b.jpg.
        final String encodedPath = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(relativePath, "/");
        // The content Uri given to the camera points at mImageFile, which handleCameraResult later
        // delivers.
        final Uri fileUri = mImageUri = new Uri.Builder().scheme("content").authority(pathStrategy.authority).encodedPath(encodedPath).build();
        mGetPictureLauncher.launch(fileUri);
        return mPhotoFileLiveData;
    }

    public MutableLiveData getPhotoFromGallery() {
        mPickPictureLauncher.launch("image/*");
        return mPhotoFileLiveData;
    }

    /**
     * Returns true when at least one permission has code 1, not only when all do. An empty list
     * gives false.
     */
    public boolean isPermissionsGranted(final List<PermissionRequestResult> result) {
        boolean granted = false;

        for (final PermissionRequestResult permissionResult : result) {
            granted |= permissionResult.getPermissionRequestResultType() == 1;
        }

        return granted;
    }

    /**
     * Navigation errors are not rethrown. The message and the time since core.startTime go to the
     * crash reporter's worker.
     */
    public void navigate(final int directionId) {
        try {
            getNavigation().navigate(directionId, null, null);
        } catch (final Exception e) {
            final CrashReporter crashReporter = CrashReporter.getInstance();
            final String message = "BaseFragment.navigate exception: " + e.getLocalizedMessage();
            final CrashReportingCore core = crashReporter.core;
            final long elapsedTime = System.currentTimeMillis() - core.startTime;
            final CrashReportingController controller = core.controller;
            final LogTask logTask = new LogTask(controller, elapsedTime, message);
            controller.worker.submit(logTask);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the launchers so every result callback finds a LiveData to deliver to.
        mPhotoFileLiveData = new MutableLiveData();
        mIntentLiveData = new MutableLiveData();
        mPermissionsLiveData = new MutableLiveData();

        // Activity result launchers must be registered before the fragment reaches STARTED, so
        // this happens in onCreate.
        mGetPictureLauncher = registerForActivityResult(new e0_2(6), result -> handleCameraResult((Boolean) result));
        mPickPictureLauncher = registerForActivityResult(new e0_2(2), uri -> handleGalleryResult((Uri) uri));
        mCheckPermissionsLauncher = registerForActivityResult(new e0_2(3), result -> handlePermissionsResult((Map<String, Boolean>) result));
        mIntentLauncher = registerForActivityResult(new e0_2(4), result -> handleIntentResult((PlaceInfo) result));

        getChildFragmentManager().U(new ChildFragmentListener(this, 2));
    }

    public MutableLiveData startForResult(final Intent intent) {
        mIntentLauncher.launch(intent);
        return mIntentLiveData;
    }

    public void navigate(final int directionId, final Bundle bundle) {
        try {
            getNavigation().navigate(directionId, bundle, null);
        } catch (final Exception e) {
            final CrashReporter crashReporter = CrashReporter.getInstance();
            final String message = "BaseFragment.navigate exception: " + e.getLocalizedMessage();
            final CrashReportingCore core = crashReporter.core;
            final long elapsedTime = System.currentTimeMillis() - core.startTime;
            final CrashReportingController controller = core.controller;
            final LogTask logTask = new LogTask(controller, elapsedTime, message);
            controller.worker.submit(logTask);
        }
    }

    public BottomNav getBottomNav() {
        // Requires the fragment to be attached to a MainActivity, because the cast fails for any
        // other host.
        return ((MainActivity) getActivity()).getBottomNav();
    }
}
