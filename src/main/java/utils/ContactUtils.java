package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import config.AppConfig;
import find.my.cellphone.R;

/**
 * Helpers for signs, nonces, the device code and contact input.
 */
public final class ContactUtils {
    private ContactUtils() {
    }

    // Lower-case hex of the SHA-256 of the text's UTF-8 bytes.
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // The device's API level.
    public static int getDeviceCode() {
        return Build.VERSION.SDK_INT;
    }

    // A fresh number for each request that must not be replayed.
    public static long getRequestNonce() {
        return System.nanoTime();
    }

    public static String getContactKey() {
        return UUID.randomUUID().toString();
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    // Lets the user write to support with a mail app: chooser title, subject and text given.
    public static void showSupportDialog(Context context, String chooserTitle, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.settings.supportEmail})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static boolean isValidPhoneNumber(String text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    // Writes to the address with the phone's mail app: subject (may be null) and text given.
    public static void sendEmail(Context context, String to, String subject, String text) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text));
    }

    // Runs onConnected when the device has a network; else offers to try again, which runs onRetry.
    public static void checkInternet(Activity activity, Runnable onConnected, Runnable onRetry) {
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            onConnected.run();
        } else {
            new AlertDialog.Builder(activity).setMessage(R.string.login_error_connectivity)
                    .setPositiveButton(R.string.txt_try_again, (dialog, which) -> onRetry.run())
                    .show();
        }
    }

    // The notice that the server restricts a history: OK runs the first callback, leaving it the second.
    public static void showRestricted(Activity activity, Runnable onConfirm, Runnable onCancel) {
        new AlertDialog.Builder(activity).setMessage(R.string.history_restricted)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.run())
                .setOnCancelListener(dialog -> onCancel.run())
                .show();
    }
}
