/*
 * Builds the Apple sign-in body through one static factory that copies its seven arguments
 * straight into the public fields. There are no checks or defaults, so a null argument becomes a
 * missing key under Gson's default settings.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signs in with an Apple account.
 */
public class AuthWithAppleRequest {
    @SerializedName("name") @Expose public String name;
    @SerializedName("userId") @Expose public String userId;
    @SerializedName("identityToken") @Expose public String identityToken;
    @SerializedName("deviceName") @Expose public String deviceName;
    @SerializedName("osName") @Expose public String osName;
    @SerializedName("appVersion") @Expose public String appVersion;
    @SerializedName("sign") @Expose public String sign;

    /**
     * Argument order matters: name, userId and identityToken come first, then the three device
     * fields, and sign last. Swapping two Strings still compiles but sends the wrong values.
     */
    public static AuthWithAppleRequest auth(String name, String userId, String identityToken, String deviceName,
            String osName, String appVersion, String sign) {
        AuthWithAppleRequest request = new AuthWithAppleRequest();
        request.name = name;
        request.userId = userId;
        request.identityToken = identityToken;
        request.deviceName = deviceName;
        request.osName = osName;
        request.appVersion = appVersion;
        request.sign = sign;
        return request;
    }
}
