/*
 * Names the device whose note is removed, using three final fields set once in the constructor. It
 * has the same shape as SetPrimaryDeviceRequest and IsLoggedOutRequest, so only the endpoint tells
 * them apart.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes a device's note.
 */
public class DeleteDeviceNoteRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    public DeleteDeviceNoteRequest(String userId, String sign, String deviceId) {
        this.userId = userId;
        this.sign = sign;
        this.deviceId = deviceId;
    }
}
