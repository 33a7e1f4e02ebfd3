package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maps SDK's map (Play services maps is not served): holds the map type, style,
 * camera, markers, circles and polylines the app sets, and has its view (SupportMapFragment's) draw
 * them. A camera change ends at once and reports the camera idle. A draggable marker follows a
 * finger pressed on it; a tap on another marker goes to the marker click listener.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        view.invalidate();
        return true;
    }

    /** The style set, null for the default one. */
    public MapStyleOptions getMapStyle() {
        return style;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        view.invalidate();
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Circle> circles = new ArrayList<>();
    private OnMarkerDragListener dragListener;
    private Marker dragged;
    private OnMarkerClickListener markerClickListener;
    private Marker pressed;
    private final List<Polyline> polylines = new ArrayList<>();

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    // Nothing is loaded: the map counts as loaded once its view has run its queue.
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, view);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    /** The circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    // A press within 24 dp of a draggable marker drags it at once (the SDK waits for a long press);
    // of another marker, it is a tap on that marker when the finger lifts.
    boolean onTouch(MotionEvent event) {
        Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
        Projection projection = getProjection();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (Marker marker : markers) {
                Point at = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(at.x - point.x, at.y - point.y) <= 24 * view.getResources().getDisplayMetrics().density) {
                    if (!marker.isDraggable()) {
                        pressed = marker;
                    } else {
                        dragged = marker;
                        if (dragListener != null) {
                            dragListener.onMarkerDragStart(marker);
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        if (pressed != null) {
            Marker tapped = pressed;
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                pressed = null;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && markerClickListener != null) {
                markerClickListener.onMarkerClick(tapped);
            }
            return true;
        }
        Marker marker = dragged;
        if (marker == null) {
            return false;
        }
        marker.setPosition(projection.fromScreenLocation(point));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (dragListener != null) {
                dragListener.onMarkerDrag(marker);
            }
        } else {
            dragged = null;
            if (dragListener != null) {
                dragListener.onMarkerDragEnd(marker);
            }
        }
        return true;
    }
}
