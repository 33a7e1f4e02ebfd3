package files;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image files of the app: a new one for each photo, in the app's pictures folder (a FileProvider
 * root), and made known to the media store once written.
 */
public final class ImageFiles {
    private ImageFiles() {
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

    // A new image file holding the bitmap as JPEG, for an upload.
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File file = createImageFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
