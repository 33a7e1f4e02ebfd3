/*
 * Like the email variant, but adds a token. Four final fields are set once by the constructor, and
 * the caller supplies both the code and the token. The phone goes out exactly as given, with no
 * formatting.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sends a verification code by SMS; the last field carries the reCAPTCHA token.
 */
public class SendCodeByPhoneNumberRequest {
    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("phone")
    @Expose
    public final String phone;

    @SerializedName("code")
    @Expose
    public final String code;

    @SerializedName("recaptchaToken")
    @Expose
    public final String recaptchaToken;

    public SendCodeByPhoneNumberRequest(String sign, String phone, String code, String recaptchaToken) {
        this.sign = sign;
        this.phone = phone;
        this.code = code;
        this.recaptchaToken = recaptchaToken;
    }
}
