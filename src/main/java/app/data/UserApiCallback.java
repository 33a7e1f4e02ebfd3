package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import app.mapper.UserMapper;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.UserInfo;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a user call into liveData. Mode 24 maps the fetched user to a Friend; the other modes
 * read a BaseResponse and post success with no data. Loading and errors are posted as they come.
 */
public final class UserApiCallback implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public UserApiCallback(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        switch (mode) {
            case 24:
                liveData.postValue(Resource.success(UserMapper.mapUser((UserInfo) res)));
                break;
            default:
                BaseResponse response = (BaseResponse) res;
                if (response.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(response, liveData);
                }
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
