/*
 * Sends the user id, sign and device id in three final fields set once by the constructor. The
 * device id is what ties the question to one device's session.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks whether the profile's session on this device has ended.
 */
public class IsLoggedOutRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    public IsLoggedOutRequest(String userId, String sign, String deviceId) {
        this.userId = userId;
        this.sign = sign;
        this.deviceId = deviceId;
    }
}
