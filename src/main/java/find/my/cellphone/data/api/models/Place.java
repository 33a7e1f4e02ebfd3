package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A saved place: a circle of radius metres around its position, with its icon and followers.
 */
public class Place {
    @SerializedName("id") @Expose public String id;
    @SerializedName("name") @Expose public String name;
    @SerializedName("icon") @Expose public String icon;
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    @SerializedName("radius") @Expose public Integer radius;
    @SerializedName("followers") @Expose public List<String> followers;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getRadius() {
        return radius;
    }

    public List<String> getFollowers() {
        return followers;
    }
}
