package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's polyline pattern item (see GoogleMap): a dot, or a gap of a length
 * in pixels.
 */
public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
