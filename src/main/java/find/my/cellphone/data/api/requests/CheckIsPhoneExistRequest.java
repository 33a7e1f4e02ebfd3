/*
 * Pairs a phone number with a sign through one static factory. The phone is copied as given, and
 * the public fields can still be changed after check returns.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks whether an account with this phone exists.
 */
public class CheckIsPhoneExistRequest {
    @SerializedName("phone") @Expose public String phone;
    @SerializedName("sign") @Expose public String sign;

    public static CheckIsPhoneExistRequest check(String phone, String sign) {
        CheckIsPhoneExistRequest request = new CheckIsPhoneExistRequest();
        request.phone = phone;
        request.sign = sign;
        return request;
    }
}
