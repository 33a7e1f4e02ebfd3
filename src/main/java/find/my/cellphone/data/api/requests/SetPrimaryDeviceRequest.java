/*
 * Sends the device to promote, with the user id and sign, in three final fields set once by the
 * constructor. The body's shape matches DeleteDeviceNoteRequest, so the endpoint alone decides the
 * action.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Makes a device the account's primary one.
 */
public class SetPrimaryDeviceRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    public SetPrimaryDeviceRequest(String userId, String sign, String deviceId) {
        this.userId = userId;
        this.sign = sign;
        this.deviceId = deviceId;
    }
}
