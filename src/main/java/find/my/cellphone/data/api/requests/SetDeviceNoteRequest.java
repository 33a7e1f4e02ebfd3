/*
 * Writes one note for one device, using four final fields set once in the constructor.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets a device's note.
 */
public class SetDeviceNoteRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    /**
     * Passed through as given. Under Gson's default settings a null note is left out of the JSON
     * rather than sent as null.
     */
    @SerializedName("note")
    @Expose
    public final String note;

    public SetDeviceNoteRequest(String userId, String sign, String deviceId, String note) {
        this.userId = userId;
        this.sign = sign;
        this.deviceId = deviceId;
        this.note = note;
    }
}
