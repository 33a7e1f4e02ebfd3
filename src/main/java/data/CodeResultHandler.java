package data;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a verification code sent by e-mail (kind 0) or SMS (kind 1): once the server sent it,
 * the code itself, which the screen compares with what the user types.
 */
public final class CodeResultHandler implements CallHandler.OnSuccessListener {
    public final MutableLiveData liveData;
    public final String code;
    public final int kind;

    public CodeResultHandler(MutableLiveData liveData, String code, int kind) {
        this.liveData = liveData;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            liveData.postValue(Resource.success(code));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
