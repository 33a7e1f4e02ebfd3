/*
 * Builds the Google sign-in body through one static factory that copies each argument into the
 * matching public field without checks. Any null argument is left out of the JSON under Gson's
 * default settings.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signs in with a Google id token.
 */
public class AuthWithGoogleRequest {
    @SerializedName("name") @Expose public String name;
    @SerializedName("idToken") @Expose public String idToken;
    @SerializedName("deviceName") @Expose public String deviceName;
    @SerializedName("osName") @Expose public String osName;
    @SerializedName("appVersion") @Expose public String appVersion;
    @SerializedName("sign") @Expose public String sign;

    /**
     * All six parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public static AuthWithGoogleRequest auth(String name, String idToken, String deviceName, String osName,
            String appVersion, String sign) {
        AuthWithGoogleRequest request = new AuthWithGoogleRequest();
        request.name = name;
        request.idToken = idToken;
        request.deviceName = deviceName;
        request.osName = osName;
        request.appVersion = appVersion;
        request.sign = sign;
        return request;
    }
}
