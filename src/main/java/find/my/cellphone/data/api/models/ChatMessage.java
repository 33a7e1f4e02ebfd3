/*
 * Gson model of one message. Each field takes the JSON key of its own name and stays null when
 * that key is absent.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One message of a notification thread.
 */
public class ChatMessage {
    @SerializedName("userIdFrom") @Expose public String userIdFrom;
    @SerializedName("userIdTo") @Expose public String userIdTo;
    @SerializedName("pic") @Expose public String pic;
    @SerializedName("body") @Expose public String body;
    /**
     * Gson parses the date into java.util.Date using whatever date format its Gson instance is set
     * up with.
     */
    @SerializedName("date") @Expose public Date date;

    public String getUserIdFrom() {
        return userIdFrom;
    }

    public String getUserIdTo() {
        return userIdTo;
    }

    public String getPic() {
        return pic;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }
}
