/*
 * Gson fills the private fields from a reply, and the getters only return them. Any value may be
 * null when the server omits its key. error holds whatever failure text the server sends with the
 * reply.
 */
package find.my.cellphone.data.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pending alert for the user; an empty type or no user id means there is none.
 */
public class GetAlertResponse {
    @SerializedName("userId") @Expose private String userId;
    @SerializedName("type") @Expose private String type;
    @SerializedName("name") @Expose private String name;
    @SerializedName("body") @Expose private String body;
    @SerializedName("href") @Expose private String href;
    @SerializedName("error") @Expose private String error;

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getHref() {
        return href;
    }

    public String getError() {
        return error;
    }
}
