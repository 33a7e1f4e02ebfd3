package callbacks;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import app.error.ErrorHandler;
import devices.Device2;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.Device;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.api.responses.GetDevicesResponse;
import find.my.cellphone.data.api.responses.UpdateDeviceLocationResponse;

/**
 * Posts the outcome of a device call: mode 7 the device list (empty when there is none), 4 the
 * location request, the others a plain reply; loading and errors alike.
 */
public final class DeviceCallback implements CallHandler.OnSuccessListener, CallHandler.OnLoadingListener,
        CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public DeviceCallback(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object response) {
        if (mode == 7) {
            GetDevicesResponse devices = (GetDevicesResponse) response;
            if (!Boolean.TRUE.equals(devices.isSuccess())) {
                liveData.postValue(Resource.error(devices.getError()));
            } else if (devices.getDeviceList() == null || devices.getDeviceList().isEmpty()) {
                liveData.postValue(Resource.empty());
            } else {
                List<Device2> list = new ArrayList<>();
                for (Device device : devices.getDeviceList()) {
                    list.add(map(device));
                }
                liveData.postValue(Resource.success(list));
            }
        } else if (mode == 4) {
            UpdateDeviceLocationResponse update = (UpdateDeviceLocationResponse) response;
            liveData.postValue(Boolean.TRUE.equals(update.isSuccess()) ? Resource.success(update.getValue())
                    : Resource.error(update.getError()));
        } else if (((BaseResponse) response).isSuccess()) {
            liveData.postValue(Resource.success(null));
        } else {
            ErrorHandler.handleError((BaseResponse) response, liveData);
        }
    }

    private static Device2 map(Device device) {
        Device2 item = new Device2();
        item.id = device.id;
        item.name = device.name;
        item.note = device.note;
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

    @Override
    public void loading() {
        liveData.postValue(Resource.loading());
    }

    @Override
    public void error(String message) {
        liveData.postValue(Resource.error(message));
    }
}
