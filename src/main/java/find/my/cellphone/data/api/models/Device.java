/*
 * Gson model of one device as the server sends it. The boxed types let any value be missing.
 * DeviceCallback.map copies it into Device2 and turns a null primary or updating into false and a
 * null batteryLevel into 0.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One of the user's devices with its last location.
 */
public class Device {
    @SerializedName("id") @Expose public String id;
    @SerializedName("name") @Expose public String name;
    @SerializedName("note") @Expose public String note;
    @SerializedName("primary") @Expose public Boolean primary;
    @SerializedName("batteryLevel") @Expose public Integer batteryLevel;
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    @SerializedName("accuracy") @Expose public Float accuracy;
    /**
     * Parsed into java.util.Date with the date format of the Gson instance in use.
     */
    @SerializedName("locationTime") @Expose public Date locationTime;
    @SerializedName("updating") @Expose public Boolean updating;
    @SerializedName("picUrl") @Expose public String picUrl;
}
