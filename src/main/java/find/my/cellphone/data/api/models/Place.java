/*
 * Gson fills these public fields straight from a server reply. The boxed types let a missing
 * latitude, longitude or radius stay null instead of becoming zero.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A saved place: a circle of radius metres around its position.
 */
public class Place {
    @SerializedName("id") @Expose public String id;
    @SerializedName("name") @Expose public String name;
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    @SerializedName("radius") @Expose public Integer radius;
    @SerializedName("picUrl") @Expose public String picUrl;
    @SerializedName("address") @Expose public String address;
    /**
     * Each follower is a full UserInfo, which in turn holds its own places list, so the two types
     * can nest inside each other.
     */
    @SerializedName("followers") @Expose public List<UserInfo> followers;
}
