/*
 * Customises the map clustering library's default renderer so single markers carry a title. Only
 * items that are IChipModel get one. Devices go through Device2.getName, so a non-empty note
 * replaces the name.
 */
package clusters;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import devices.Device2;
import find.my.cellphone.presentation.views.model_chip_group.IChipModel;

/**
 * Draws the map's friends, devices and places as markers titled with their names; other items
 * (history points, favourite places) untitled.
 */
public class MarkerRenderer extends DefaultClusterRenderer<ClusterItem> {
    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<ClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        if (item instanceof IChipModel) {
            // String.valueOf turns a null name or title into the text "null".
            markerOptions.title(String.valueOf(item instanceof Device2 ? ((Device2) item).getName() : ((IChipModel) item).getTitle()));
        }
    }
}
