package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication (not here), for sign-in with a provider such as Apple. The
 * provider signs no one in unless a test's own call gives it an account (useAccount); without one
 * the sign-in fails as cancelled. No session is kept.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser account;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The account the provider signs in next; a null provider removes it. */
    public static void useAccount(String providerId, String uid, String email, String displayName) {
        account = providerId == null ? null : new FirebaseUser(providerId, uid, email, displayName);
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        FirebaseUser user = account;
        if (user == null || !user.getProviderData().get(0).getProviderId().equals(provider.getProviderId())) {
            return Tasks.forException(new Exception("The sign-in was cancelled"));
        }
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
    }
}
