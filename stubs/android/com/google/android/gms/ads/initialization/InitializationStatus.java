package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's initialization status: nothing to report, as no ad network is here.
 */
public final class InitializationStatus {
}
