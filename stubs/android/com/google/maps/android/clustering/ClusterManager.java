package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maps utility library's cluster manager (not served): on cluster() it groups the
 * items that fall into one 100 dp square of the screen at the map's current camera and hands the
 * groups to its renderer. A tap on the marker of one item goes to the item click listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {
    private final Context context;
    private final GoogleMap map;
    private final Set<T> items = new LinkedHashSet<>();
    private ClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /**
     * No renderer is set here, so cluster() draws nothing until setRenderer is called, while the
     * library's constructor sets a DefaultClusterRenderer.
     */
    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Runs at once on the calling thread and groups items by fixed 100 dp screen cells, while the
     * library clusters in a background task by distance around each item.
     */
    public void cluster() {
        Projection projection = map.getProjection();
        int cell = Math.round(100 * context.getResources().getDisplayMetrics().density);
        Map<Point, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            Point point = projection.toScreenLocation(item.getPosition());
            cells.computeIfAbsent(new Point(Math.floorDiv(point.x, cell), Math.floorDiv(point.y, cell)),
                    key -> new ArrayList<>()).add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (List<T> group : cells.values()) {
            clusters.add(new Cluster<>(group));
        }
        if (renderer != null) {
            renderer.onClustersChanged(clusters);
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (T item : items) {
            if (itemClickListener != null && renderer instanceof DefaultClusterRenderer
                    && ((DefaultClusterRenderer<T>) renderer).getMarker(item) == marker) {
                return itemClickListener.onClusterItemClick(item);
            }
        }
        return false;
    }
}
