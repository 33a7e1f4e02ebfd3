/*
 * Carries the target email and a code in three final fields set once by the constructor. The
 * caller supplies the code; this class produces nothing itself.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sends a verification code by e-mail.
 */
public class SendCodeByEmailRequest {
    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("email")
    @Expose
    public final String email;

    @SerializedName("code")
    @Expose
    public final String code;

    public SendCodeByEmailRequest(String sign, String email, String code) {
        this.sign = sign;
        this.email = email;
        this.code = code;
    }
}
