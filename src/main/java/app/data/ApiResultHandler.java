package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

/**
 * Reports a call into liveData. Modes 26 and 29 are sign-ins with Google and Apple: the reply's
 * value is the user's id and its id the user's sign, both stored. Loading and errors are posted as
 * they come.
 */
public final class ApiResultHandler implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public ApiResultHandler(MutableLiveData liveData, int mode) {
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
            case 26:
            case 29:
                SavedData.setProfileId(response.getValue());
                SavedData.setSign(response.getId());
                liveData.postValue(Resource.success(response.getValue()));
                break;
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
