/*
 * Holds one conversation entry as Gson reads it from JSON, with each JSON key matching its field
 * name. The getters only return the public fields, which stay null when the reply omits a key.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A notification thread with another user and its last message.
 */
public class Dialog {
    @SerializedName("userId") @Expose public String userId;
    @SerializedName("username") @Expose public String username;
    @SerializedName("picUrl") @Expose public String picUrl;
    @SerializedName("lastMessage") @Expose public String lastMessage;
    /**
     * Gson turns the JSON value into a Date using whatever date format its Gson instance is set up
     * with.
     */
    @SerializedName("lastTime") @Expose public Date lastTime;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Date getLastTime() {
        return lastTime;
    }
}
