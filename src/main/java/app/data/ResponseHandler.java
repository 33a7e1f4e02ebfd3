package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

/**
 * Reports a call that answers a BaseResponse into liveData: loading and errors as they come, a
 * failed reply as its error, a successful one as its value unless the mode makes more of it.
 */
public abstract class ResponseHandler implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    protected ResponseHandler(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            success(response);
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }

    protected void success(BaseResponse response) {
        liveData.postValue(Resource.success(response.getValue()));
    }

    // A sign-in or registration reply: the user's profile is stored.
    protected void signIn(BaseResponse response) {
        SavedData.setProfile(response);
        liveData.postValue(Resource.success(null));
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
