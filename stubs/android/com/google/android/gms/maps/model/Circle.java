package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the maps SDK's circle (see GoogleMap): a radius in metres around a centre, drawn
 * with its stroke and fill colours.
 */
public final class Circle {
    private final List<Circle> map;
    private final View view;
    public final LatLng center;
    public final double radius;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;

    public Circle(CircleOptions options, List<Circle> map, View view) {
        this.map = map;
        this.view = view;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }
}
