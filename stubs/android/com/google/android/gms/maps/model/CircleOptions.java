package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps SDK's circle options (see GoogleMap).
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    /**
     * Colours and width start at 0 here, while the SDK defaults to a black 10 px stroke.
     */
    int strokeColor;
    int fillColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        if (center == null) {
            throw new NullPointerException("center must not be null.");
        }
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
