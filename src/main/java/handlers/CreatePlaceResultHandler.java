package handlers;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a created place into liveData: success with the new place's id (the reply's value).
 */
public final class CreatePlaceResultHandler implements CallHandler.OnSuccessListener {
    public final MutableLiveData liveData;
    public final int mode;

    public CreatePlaceResultHandler(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            liveData.postValue(Resource.success(response.getValue()));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
