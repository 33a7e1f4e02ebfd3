package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A user as the server describes them: profile, last location and, for a friend, the friendship settings.
 */
public class UserInfo {
    @SerializedName("id") @Expose public String id;
    @SerializedName("name") @Expose public String name;
    @SerializedName("email") @Expose public String email;
    @SerializedName("phone") @Expose public String phone;
    @SerializedName("picUrl") @Expose public String picUrl;
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    @SerializedName("accuracy") @Expose public Float accuracy;
    @SerializedName("speed") @Expose public Float speed;
    @SerializedName("locationTime") @Expose public Date locationTime;
    @SerializedName("batteryLevel") @Expose public Integer batteryLevel;
    @SerializedName("online") @Expose public Boolean online;
    @SerializedName("locationAccess") @Expose public Integer locationAccess;
    @SerializedName("trackingEnabled") @Expose public Boolean trackingEnabled;
    @SerializedName("lowBatteryNotification") @Expose public Boolean lowBatteryNotification;
    @SerializedName("friendState") @Expose public String friendState;
    @SerializedName("subscribed") @Expose public Boolean subscribed;
    @SerializedName("updateRestricted") @Expose public Boolean updateRestricted;
    @SerializedName("places") @Expose public List<Place> places;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Float getSpeed() {
        return speed;
    }

    public Date getLocationTime() {
        return locationTime;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public Boolean isOnline() {
        return online;
    }

    public Integer getLocationAccess() {
        return locationAccess;
    }

    public Boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public Boolean isLowBatteryNotification() {
        return lowBatteryNotification;
    }

    public String getFriendState() {
        return friendState;
    }

    public Boolean isSubscribed() {
        return subscribed;
    }

    public Boolean isUpdateRestricted() {
        return updateRestricted;
    }

    public List<Place> getPlaces() {
        return places;
    }
}
