package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the maps SDK's marker (see GoogleMap): a position, icon and title on the map, with
 * its info window shown or not.
 */
public final class Marker {
    private final List<Marker> map;
    private final View view;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private boolean infoWindowShown;
    private final boolean draggable;

    public Marker(MarkerOptions options, List<Marker> map, View view) {
        this.map = map;
        this.view = view;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        for (Marker marker : map) {
            marker.infoWindowShown = marker == this;
        }
        view.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }

    public boolean isDraggable() {
        return draggable;
    }
}
