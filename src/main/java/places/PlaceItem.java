package places;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.presentation.views.model_chip_group.IChipModel;
import friends.Friend;

/**
 * A saved place: a circle of radius metres around its position, with its photo, address and the
 * friends who follow it.
 */
public class PlaceItem implements Serializable, ClusterItem, IChipModel {
    public String id;
    public String name;
    public double latitude;
    public double longitude;
    public int radius;
    public String photoUrl;
    public String address;
    public List<Friend> followers = new ArrayList<>();

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public CharSequence getTitle() {
        return name;
    }

    @Override
    public Object getIconUrl() {
        return photoUrl;
    }
}
