package model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.text.DateFormat;
import java.util.Date;

/**
 * One point of a device's location history, as its history screen shows it.
 */
public class DeviceLocationPoint implements ClusterItem {
    public Double latitude;
    public Double longitude;
    public Date date;

    public Date getDate() {
        return date;
    }

    @Override
    public LatLng getPosition() {
        return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
    }

    /** When the point was taken, as date and time. */
    public String getTimeText() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
