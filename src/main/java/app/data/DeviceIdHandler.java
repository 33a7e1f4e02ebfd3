package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

/**
 * Reports the registration of this device: its id on success, which is then kept as registered.
 */
public final class DeviceIdHandler implements CallHandler.OnSuccessListener {
    // The setting that holds the id of the device the server has registered.
    public static final String REGISTERED = "REGISTERED_DEVICE_ID";

    public final String deviceId;
    public final MutableLiveData liveData;
    private final boolean registers;

    public DeviceIdHandler(String deviceId, MutableLiveData liveData) {
        this(deviceId, liveData, true);
    }

    // The form the invite code's callers use: the code is what success reports.
    public DeviceIdHandler(MutableLiveData liveData, String code, int mode) {
        this(code, liveData, false);
    }

    private DeviceIdHandler(String deviceId, MutableLiveData liveData, boolean registers) {
        this.deviceId = deviceId;
        this.liveData = liveData;
        this.registers = registers;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            if (registers) {
                SavedData.save(REGISTERED, deviceId);
            }
            liveData.postValue(Resource.success(deviceId));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
