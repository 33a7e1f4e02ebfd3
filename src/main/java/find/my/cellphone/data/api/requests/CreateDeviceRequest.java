/*
 * Describes this install to the server as one immutable body, with all eight final fields set by
 * the constructor in parameter order. code is the only primitive, so it is always written, even as
 * zero. Any null String is left out under Gson's default settings.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registers this install as a device.
 */
public class CreateDeviceRequest {
    @SerializedName("deviceId")
    @Expose
    public final String deviceId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("name")
    @Expose
    public final String name;

    @SerializedName("model")
    @Expose
    public final String model;

    @SerializedName("os")
    @Expose
    public final String os;

    @SerializedName("osVersion")
    @Expose
    public final String osVersion;

    @SerializedName("code")
    @Expose
    public final int code;

    @SerializedName("appVersion")
    @Expose
    public final String appVersion;

    /**
     * Seven of the eight parameters are Strings, so their order must match the fields. Only code
     * is checked by type.
     */
    public CreateDeviceRequest(String deviceId, String sign, String name, String model, String os, String osVersion, int code, String appVersion) {
        this.deviceId = deviceId;
        this.sign = sign;
        this.name = name;
        this.model = model;
        this.os = os;
        this.osVersion = osVersion;
        this.code = code;
        this.appVersion = appVersion;
    }
}
