package friends;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import app.model.LocationAccessMode;
import find.my.cellphone.presentation.views.model_chip_group.IChipModel;
import places.PlaceItem;

/**
 * A user as the screens show them: a friend, a found user or the signed-in user, with the last
 * location and the friendship settings.
 */
public class Friend implements Serializable, ClusterItem, IChipModel {
    public String id;
    public String name;
    public String email;
    public String phone;
    public String photoUrl;
    public Double latitude;
    public Double longitude;
    public List<PlaceItem> places;
    public boolean online;
    public int batteryLevel;
    public Float accuracy;
    public Float speed;
    public Date locationTime;
    public boolean isUpdating;
    public LocationAccessMode locationAccess;
    public Boolean trackingEnabled;
    public boolean lowBatteryNotification;
    public boolean updateRestricted;
    public String status;
    public String nickname;
    // the e-mail or phone the user signs in with
    public String login;
    // whether this friend is tracked (the tracking settings' check)
    public boolean selected;
    public boolean subscribed;
    public FriendState friendState;

    public boolean hasPhone() {
        return phone != null && !phone.isEmpty();
    }

    @Override
    public LatLng getPosition() {
        return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
    }

    public LatLng getLocation() {
        return getPosition();
    }

    /** When the location was taken, relative to now ("5 minutes ago"); empty when unknown. */
    public String getLocationTime() {
        return locationTime == null ? "" : DateUtils.getRelativeTimeSpanString(locationTime.getTime()).toString();
    }

    /** When the location was taken, as date and time; empty when unknown. */
    public String getLastTime() {
        return locationTime == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(locationTime);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isUpdateRestricted() {
        return updateRestricted;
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
