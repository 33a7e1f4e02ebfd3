/*
 * Holds the decoded reply to a device location update. Gson maps "success", "error" and a numeric
 * "value" onto the fields, and the accessors read or replace them.
 */
package find.my.cellphone.data.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceLocationResponse {
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    /**
     * This is null when the reply omits "value", so check it before unboxing it to an int.
     */
    @SerializedName("value")
    @Expose
    private Integer value;

    public String getError() {
        return error;
    }

    public Integer getValue() {
        return value;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
