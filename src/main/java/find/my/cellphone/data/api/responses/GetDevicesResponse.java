/*
 * Holds one decoded reply listing devices. Gson maps the JSON keys "id", "value", "success" and
 * "error" onto the fields, with the "value" array becoming the device list, and the accessors only
 * read or replace them.
 */
package find.my.cellphone.data.api.responses;

import find.my.cellphone.data.api.models.Device;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDevicesResponse {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * This is null, not empty, when the reply has no "value" key, so callers must check it before
     * iterating.
     */
    @SerializedName("value")
    @Expose
    private List<Device> deviceList;

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public String getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
