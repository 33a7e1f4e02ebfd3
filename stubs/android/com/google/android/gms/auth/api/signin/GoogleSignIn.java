package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (Play services, not here). The device has no Google account unless a
 * test's own call gives it one (useAccount); the sign-in screen then returns that account, with an
 * id token that names it to the replacement server. Without one, sign-in fails as cancelled.
 */
public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** The device's Google account for the next sign-ins; a null e-mail removes it. */
    public static void useAccount(String email, String displayName) {
        account = email == null ? null : new GoogleSignInAccount("google-id-token:" + email, displayName);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The sign-in screen's result: the device's account, if the screen returned one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "No Google account was chosen")));
        }
        return Tasks.forResult(account);
    }
}
