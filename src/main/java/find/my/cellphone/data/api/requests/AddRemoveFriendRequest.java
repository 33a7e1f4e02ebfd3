/*
 * Carries one friend change as an immutable JSON body, with all four final fields set once by the
 * constructor.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds or removes a friend; phone is null unless the friend has one.
 */
public class AddRemoveFriendRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("friendId")
    @Expose
    public final String friendId;

    /**
     * May be null. Under Gson's default settings a null field is left out of the JSON rather than
     * written as null.
     */
    @SerializedName("phone")
    @Expose
    public final String phone;

    public AddRemoveFriendRequest(String userId, String sign, String friendId, String phone) {
        this.userId = userId;
        this.sign = sign;
        this.friendId = friendId;
        this.phone = phone;
    }
}
