package io.appmetrica.analytics.coreapi.internal.servicecomponents;

/**
 * Stand-in for AppMetrica's activation barrier callback (the SDK is not served): told when the
 * wait before activation is over.
 */
public interface ActivationBarrierCallback {
    void onWaitFinished();
}
