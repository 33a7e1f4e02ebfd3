/*
 * Two constructors cover two kinds of change: one sets name, phone and picUrl, the other only
 * password. Fields a constructor leaves unset stay null. No constructor sets status, so a caller
 * assigns it through its public field.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Changes the profile (name, phone, photo, status) or the password; fields left null stay as they
 * are.
 */
public class UpdateUserRequest {
    @SerializedName("userId") @Expose public final String userId;
    @SerializedName("sign") @Expose public final String sign;
    @SerializedName("name") @Expose public String name;
    @SerializedName("phone") @Expose public String phone;
    @SerializedName("picUrl") @Expose public String picUrl;
    @SerializedName("password") @Expose public String password;
    @SerializedName("status") @Expose public String status;

    public UpdateUserRequest(String userId, String sign, String name, String phone, String picUrl) {
        this.userId = userId;
        this.sign = sign;
        this.name = name;
        this.phone = phone;
        this.picUrl = picUrl;
    }

    /**
     * Leaves name, phone, picUrl and status null, so only the password is meant to change.
     */
    public UpdateUserRequest(String userId, String sign, String password) {
        this.userId = userId;
        this.sign = sign;
        this.password = password;
    }
}
