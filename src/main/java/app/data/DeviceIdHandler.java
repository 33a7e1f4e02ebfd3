package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports the registration of this device: its id on success.
 */
public final class DeviceIdHandler implements CallHandler.OnSuccessListener {
    public final String deviceId;
    public final MutableLiveData liveData;

    public DeviceIdHandler(String deviceId, MutableLiveData liveData) {
        this.deviceId = deviceId;
        this.liveData = liveData;
    }

    // The form the invite code's callers use: the code is what success reports.
    public DeviceIdHandler(MutableLiveData liveData, String code, int mode) {
        this(code, liveData);
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            liveData.postValue(Resource.success(deviceId));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
