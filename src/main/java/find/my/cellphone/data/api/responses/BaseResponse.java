package find.my.cellphone.data.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's usual reply: whether the call succeeded, its error, and an id and a value whose
 * meaning depends on the call.
 */
public class BaseResponse {
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("value")
    @Expose
    private String value;

    public Boolean isSuccess() {
        return success != null && success;
    }

    public String getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
