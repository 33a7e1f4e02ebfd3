package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's dot of a polyline pattern (see PatternItem).
 */
public final class Dot extends PatternItem {
    public Dot() {
        super(0);
    }
}
