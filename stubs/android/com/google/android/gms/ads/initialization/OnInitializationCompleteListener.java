package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's callback (the ads SDK is not here).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
