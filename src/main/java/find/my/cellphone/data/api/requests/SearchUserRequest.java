/*
 * Builds a search body through two public factories that share one private builder. Each factory
 * leaves the other contact field null, so a body carries just one search key. For example,
 * searchByEmail fills email and passes null for phone, which Gson's default settings leave out of
 * the JSON.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Finds users by exact e-mail or phone.
 */
public class SearchUserRequest {
    @SerializedName("userId") @Expose public String userId;
    @SerializedName("sign") @Expose public String sign;
    @SerializedName("email") @Expose public String email;
    @SerializedName("phone") @Expose public String phone;

    private static SearchUserRequest of(String userId, String sign, String email, String phone) {
        SearchUserRequest request = new SearchUserRequest();
        request.userId = userId;
        request.sign = sign;
        request.email = email;
        request.phone = phone;
        return request;
    }

    public static SearchUserRequest searchByEmail(String userId, String sign, String email) {
        return of(userId, sign, email, null);
    }

    public static SearchUserRequest searchByPhoneNumber(String userId, String sign, String phone) {
        return of(userId, sign, null, phone);
    }
}
