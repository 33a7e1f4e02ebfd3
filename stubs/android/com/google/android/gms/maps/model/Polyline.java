package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps SDK's polyline (see GoogleMap): a line through points, in a colour and
 * width, solid or in a pattern.
 */
public final class Polyline {
    public final List<LatLng> points;
    public final int color;
    public final float width;
    public final List<PatternItem> pattern;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        pattern = options.pattern;
    }
}
