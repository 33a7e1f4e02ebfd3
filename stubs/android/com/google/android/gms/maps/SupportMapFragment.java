package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps SDK's map fragment (see GoogleMap): its view draws the map type's
 * background, the circles, the polylines and the markers, with the title of a marker whose info window is
 * shown. The map is handed to the callbacks once the view exists.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private GoogleMap map;

    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (map != null) {
            map.view.post(this::deliver);
        }
    }

    private void deliver() {
        while (!callbacks.isEmpty()) {
            callbacks.remove(0).onMapReady(map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        view.post(this::deliver);
        return view;
    }

    private static final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        GoogleMap map;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int type = map.getMapType();
            // Paints one flat colour instead of map tiles: any style gives the same dark fill
            // whatever its JSON, and satellite and hybrid share one green.
            canvas.drawColor(map.getMapStyle() != null ? Color.rgb(36, 47, 62)
                    : type == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(232, 228, 216) : Color.rgb(58, 84, 52));
            Projection projection = map.getProjection();
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            for (Circle circle : map.getCircles()) {
                Point center = projection.toScreenLocation(circle.center);
                Point edge = projection.toScreenLocation(new LatLng(circle.center.latitude, circle.center.longitude
                        + circle.radius / (111320 * Math.cos(Math.toRadians(circle.center.latitude)))));
                paint.setColor(circle.fillColor);
                canvas.drawCircle(center.x, center.y, Math.abs(edge.x - center.x), paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.strokeWidth);
                paint.setColor(circle.strokeColor);
                canvas.drawCircle(center.x, center.y, Math.abs(edge.x - center.x), paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (Polyline polyline : map.getPolylines()) {
                paint.setColor(polyline.color);
                paint.setStrokeWidth(polyline.width);
                // a dot is a dash of length 1 with round caps
                float[] intervals = new float[polyline.pattern == null ? 0 : polyline.pattern.size()];
                for (int i = 0; i < intervals.length; i++) {
                    intervals[i] = Math.max(1, polyline.pattern.get(i).length);
                }
                paint.setPathEffect(intervals.length == 0 || intervals.length % 2 != 0 ? null : new DashPathEffect(intervals, 0));
                for (int i = 1; i < polyline.points.size(); i++) {
                    Point from = projection.toScreenLocation(polyline.points.get(i - 1));
                    Point to = projection.toScreenLocation(polyline.points.get(i));
                    canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                }
            }
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            for (Marker marker : map.getMarkers()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                if (marker.getIcon() != null) {
                    canvas.drawBitmap(marker.getIcon().bitmap, point.x - marker.getIcon().bitmap.getWidth() / 2f,
                            point.y - marker.getIcon().bitmap.getHeight() / 2f, null);
                } else {
                    // A marker without an icon is a plain red disc here, not the SDK's default
                    // pin.
                    paint.setColor(Color.rgb(219, 68, 55));
                    canvas.drawCircle(point.x, point.y, 8 * getResources().getDisplayMetrics().density, paint);
                }
                // The info window is the bare title text here, not the SDK's bubble.
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(type == GoogleMap.MAP_TYPE_NORMAL ? Color.BLACK : Color.WHITE);
                    canvas.drawText(marker.getTitle(), point.x, point.y - 12 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches only reach markers here: dragging or pinching does not pan or zoom the map
            // as it does in the SDK.
            return map.onTouch(event) || super.onTouchEvent(event);
        }
    }
}
