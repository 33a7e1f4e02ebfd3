/*
 * Turns server replies about the user's devices into Resource values and posts them on a LiveData.
 * The mode given at construction picks how result reads the reply. Modes 7 and 4 cast it to the
 * device-list or location-update reply, and every other mode goes to ResponseHandler's own result.
 * For the list, map copies each wire Device into a Device2 display object. Posting uses postValue,
 * which LiveData accepts from any thread.
 */
package callbacks;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import app.data.ResponseHandler;
import devices.Device2;
import find.my.cellphone.data.api.models.Device;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.api.responses.GetDevicesResponse;
import find.my.cellphone.data.api.responses.UpdateDeviceLocationResponse;

/**
 * Posts the outcome of a device call: mode 7 the device list (empty when there is none), 4 the
 * location request, the others a plain reply; loading and errors alike.
 */
public final class DeviceCallback extends ResponseHandler {
    /**
     * Both arguments go to ResponseHandler. result reads mode to pick the reply type, and each
     * outcome is posted to liveData.
     */
    public DeviceCallback(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    public void result(Object response) {
        if (mode == 7) {
            GetDevicesResponse devices = (GetDevicesResponse) response;
            // A missing success flag counts as failure, because Boolean.TRUE.equals(null) is
            // false. The server's error is then posted as an error resource.
            if (!Boolean.TRUE.equals(devices.isSuccess())) {
                liveData.postValue(Resource.error(devices.getError()));
            } else if (devices.getDeviceList() == null || devices.getDeviceList().isEmpty()) {
                liveData.postValue(Resource.empty());
            } else {
                // The list keeps the server's order, one Device2 for each Device.
                List<Device2> list = new ArrayList<>();
                for (Device device : devices.getDeviceList()) {
                    list.add(map(device));
                }
                liveData.postValue(Resource.success(list));
            }
        } else if (mode == 4) {
            UpdateDeviceLocationResponse update = (UpdateDeviceLocationResponse) response;
            // Here too a null success flag means error. On success the resource carries the
            // reply's value.
            liveData.postValue(Boolean.TRUE.equals(update.isSuccess()) ? Resource.success(update.getValue())
                    : Resource.error(update.getError()));
        } else {
            super.result(response);
        }
    }

    @Override
    protected void success(BaseResponse response) {
        // The success resource carries null, so observers learn only that the call went through.
        liveData.postValue(Resource.success(null));
    }

    private static Device2 map(Device device) {
        Device2 item = new Device2();
        item.id = device.id;
        item.name = device.name;
        item.note = device.note;
        // Null flags become false. A device sent without batteryLevel shows 0. All other fields
        // are copied unchanged, nulls included.
        item.isPrimary = Boolean.TRUE.equals(device.primary);
        item.photoUrl = device.picUrl;
        item.latitude = device.latitude;
        item.longitude = device.longitude;
        item.batteryLevel = device.batteryLevel == null ? 0 : device.batteryLevel;
        item.accuracy = device.accuracy;
        item.locationTime = device.locationTime;
        item.isUpdating = Boolean.TRUE.equals(device.updating);
        return item;
    }
}
