package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Play services measurement SDK's event class, which no served package holds:
 * the app only keeps a reference to one (app.measurement.EventWrapper).
 */
public class zzdv {
}
