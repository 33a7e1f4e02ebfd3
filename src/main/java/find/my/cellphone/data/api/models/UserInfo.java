/*
 * Gson fills these public fields from the server's JSON, with each JSON key equal to the field
 * name. Every numeric and flag field is boxed, so a key missing from the reply leaves null rather
 * than zero or false. Code reading them must check for null before unboxing.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import friends.FriendState;

/**
 * A user as the server describes them: profile, last location and places, and for a friend the
 * friendship settings.
 */
public class UserInfo {
    @SerializedName("id") @Expose public String id;
    @SerializedName("name") @Expose public String name;
    @SerializedName("email") @Expose public String email;
    @SerializedName("phone") @Expose public String phone;
    @SerializedName("picUrl") @Expose public String picUrl;
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    /**
     * Each Place here may list its followers as UserInfo again, so the structure can nest.
     */
    @SerializedName("places") @Expose public List<Place> places;
    @SerializedName("batteryLevel") @Expose public Integer batteryLevel;
    @SerializedName("accuracy") @Expose public Float accuracy;
    @SerializedName("speed") @Expose public Float speed;
    @SerializedName("locationTime") @Expose public Date locationTime;
    @SerializedName("online") @Expose public Boolean online;
    @SerializedName("locationAccess") @Expose public Integer locationAccess;
    @SerializedName("trackingEnabled") @Expose public Boolean trackingEnabled;
    @SerializedName("lowBatteryNotification") @Expose public Boolean lowBatteryNotification;
    @SerializedName("updateRestricted") @Expose public Boolean updateRestricted;
    @SerializedName("status") @Expose public String status;
    @SerializedName("subscribed") @Expose public Boolean subscribed;
    /**
     * By default Gson maps this by the enum constant's name, or by a SerializedName on the
     * constant. A name that matches no constant leaves the field null.
     */
    @SerializedName("friendState") @Expose public FriendState friendState;
}
