package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks for the user's friends and friend requests, and for the users among the phone numbers of
 * the phone's contacts.
 */
public class GetContactsRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("phones")
    @Expose
    public final List<String> phones;

    public GetContactsRequest(String userId, String sign, List<String> phones) {
        this.userId = userId;
        this.sign = sign;
        this.phones = phones;
    }
}
