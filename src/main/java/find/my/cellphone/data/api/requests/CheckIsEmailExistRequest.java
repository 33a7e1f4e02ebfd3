/*
 * Pairs an email with a sign through one static factory. The fields stay public and mutable, so a
 * caller can still change them after check returns.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks whether an account with this email exists.
 */
public class CheckIsEmailExistRequest {
    @SerializedName("email") @Expose public String email;
    @SerializedName("sign") @Expose public String sign;

    public static CheckIsEmailExistRequest check(String email, String sign) {
        CheckIsEmailExistRequest request = new CheckIsEmailExistRequest();
        request.email = email;
        request.sign = sign;
        return request;
    }
}
