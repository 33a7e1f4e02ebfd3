package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's gap of a polyline pattern (see PatternItem).
 */
public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
