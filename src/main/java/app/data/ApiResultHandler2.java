/*
 * Turns a CallHandler call's callbacks into Resource values posted to liveData, and the mode
 * chooses how a result is read. One instance can be registered as the success, loading and error
 * listener. Loading posts Resource.loading, and an error posts Resource.error with its message.
 */
package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.api.responses.IsLoggedOutResponse;

/**
 * Reports a call into liveData; mode 19 reads whether the session was ended, mode 28 a plain reply
 * (a place removed). Loading and errors are posted as they come.
 */
public final class ApiResultHandler2 implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public ApiResultHandler2(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        // A mode other than 19 or 28 posts nothing on a result.
        switch (mode) {
            case 19:
                IsLoggedOutResponse response = (IsLoggedOutResponse) res;
                // Success needs an explicit TRUE, so a null flag counts as failure, and a non-null
                // value; otherwise the reply's error is posted.
                if (Boolean.TRUE.equals(response.isSuccess()) && response.getValue() != null) {
                    liveData.postValue(Resource.success(response.getValue().isLoggedOut()));
                } else {
                    liveData.postValue(Resource.error(response.getError()));
                }
                break;
            case 28:
                BaseResponse reply = (BaseResponse) res;
                if (reply.isSuccess()) {
                    // Nothing from the reply is passed on, so success carries null data.
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(reply, liveData);
                }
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
