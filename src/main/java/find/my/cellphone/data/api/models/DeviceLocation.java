/*
 * Gson model of one history point. Every field is boxed, so a point may come without any of its
 * values. date is read by the same Gson date parsing as the other models.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One point of a device's location history.
 */
public class DeviceLocation {
    @SerializedName("latitude") @Expose public Double latitude;
    @SerializedName("longitude") @Expose public Double longitude;
    @SerializedName("accuracy") @Expose public Float accuracy;
    @SerializedName("speed") @Expose public Float speed;
    @SerializedName("batteryLevel") @Expose public Integer batteryLevel;
    @SerializedName("date") @Expose public Date date;
}
