package statistics;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A frequently visited spot and its share of the time: x its latitude, y its longitude.
 */
public class CentroidItem implements ClusterItem {
    public Double x;
    public Double y;
    public Double percentage;

    @Override
    public LatLng getPosition() {
        return x == null || y == null ? null : new LatLng(x, y);
    }
}
