package io.appmetrica.analytics.coreapi.internal.backport;

/**
 * Stand-in for AppMetrica's function type (the SDK is not served): a function that may throw.
 */
public interface FunctionWithThrowable<T, R> {
    R apply(T input) throws Throwable;
}
