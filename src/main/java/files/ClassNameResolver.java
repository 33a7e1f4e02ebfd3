package files;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * Image files of the app: a new one for each photo, in the app's pictures folder (a FileProvider
 * root), and made known to the media store once written.
 */
public final class ClassNameResolver {
    private ClassNameResolver() {
    }

    public static File createImageFile(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        return new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    // Nothing to scan when no file was written.
    public static void scanFile(File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(null, new String[] {file.getAbsolutePath()}, null, null);
        }
    }
}
