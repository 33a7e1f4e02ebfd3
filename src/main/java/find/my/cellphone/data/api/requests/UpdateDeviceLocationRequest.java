/*
 * Carries two device ids in four final fields set by the constructor. targetDeviceId is the device
 * asked for its location, and deviceId is the one asking. Both are Strings, so swapping them still
 * compiles but reverses the request.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks a device for a fresh location on behalf of this one.
 */
public class UpdateDeviceLocationRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("targetDeviceId")
    @Expose
    public final String targetDeviceId;

    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    public UpdateDeviceLocationRequest(String userId, String sign, String targetDeviceId, String deviceId) {
        this.userId = userId;
        this.sign = sign;
        this.targetDeviceId = targetDeviceId;
        this.deviceId = deviceId;
    }
}
