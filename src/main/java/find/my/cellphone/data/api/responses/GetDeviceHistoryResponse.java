/*
 * Holds one decoded device-history reply. Gson fills each field from the JSON key in its
 * SerializedName annotation, with the "value" array becoming the location list, and the getters
 * and setters only read or replace the fields.
 */
package find.my.cellphone.data.api.responses;

import find.my.cellphone.data.api.models.DeviceLocation;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeviceHistoryResponse {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("value")
    @Expose
    private List<DeviceLocation> deviceLocationList;

    /**
     * This is a Boolean wrapper, so it stays null when the reply has no "success" key, and
     * unboxing isSuccess() then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    /**
     * @return list of locations
     */
    public List<DeviceLocation> getDeviceLocationList() {
        return deviceLocationList;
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

    public void setDeviceLocationList(List<DeviceLocation> deviceLocationList) {
        this.deviceLocationList = deviceLocationList;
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
