package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Stand-in for Play services' SafetyNet entry point (reCAPTCHA is a Google service, not here).
 */
public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
