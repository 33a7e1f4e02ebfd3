package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stores an invite code for the inviting user, so that a link or QR code with it adds them.
 */
public class NewInviteRequest {
    @SerializedName("userId") @Expose public String userId;
    @SerializedName("sign") @Expose public String sign;
    @SerializedName("code") @Expose public String code;

    public static NewInviteRequest inviteByQRCode(String userId, String sign, String code) {
        NewInviteRequest request = new NewInviteRequest();
        request.userId = userId;
        request.sign = sign;
        request.code = code;
        return request;
    }
}
