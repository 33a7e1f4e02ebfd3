package find.my.cellphone.data.api.responses;

import find.my.cellphone.data.api.models.Device;

import java.util.List;

import json.FieldMarker;
import json.JsonKey;

/**
 * Server reply listing devices. The list is read from the JSON key "value", so renaming the key
 * breaks matching.
 */
public class GetDevicesResponse {

    @JsonKey("id")
    @FieldMarker
    private String id;

    @JsonKey("value")
    @FieldMarker
    private List<Device> deviceList;

    @JsonKey("success")
    @FieldMarker
    private Boolean success;

    @JsonKey("error")
    @FieldMarker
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

    /**
     * This returns a Boolean, so it is null until set; unboxing a null result throws.
     */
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
