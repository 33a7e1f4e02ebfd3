package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

/**
 * Reports a call into liveData. Mode 18 is a session transfer: its value is the user's sign, which
 * is stored. Loading and errors are posted as they come.
 */
public final class DeviceResultHandler implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public DeviceResultHandler(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (!response.isSuccess()) {
            ErrorHandler.handleError(response, liveData);
            return;
        }
        switch (mode) {
            case 18:
                SavedData.setSign(response.getValue());
                liveData.postValue(Resource.success(null));
                break;
            default:
                liveData.postValue(Resource.success(response.getValue()));
        }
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
