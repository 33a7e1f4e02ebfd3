package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

/**
 * Reports a call into liveData. Mode 18 is a session transfer: its value is the user's sign, which
 * is stored; modes 6 and 11 end a password recovery, which signs the user in.
 */
public final class DeviceResultHandler extends ResponseHandler {

    public DeviceResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    protected void success(BaseResponse response) {
        switch (mode) {
            case 18:
                SavedData.setSign(response.getValue());
                liveData.postValue(Resource.success(null));
                break;
            case 6:
            case 11:
                signIn(response);
                break;
            default:
                super.success(response);
        }
    }
}
