package handlers;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.data.ResponseHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a sign-in call into liveData. Modes 6 and 13 sign in, mode 9 tells whether the phone
 * number has an account.
 */
public final class AuthResultHandler extends ResponseHandler {

    public AuthResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    protected void success(BaseResponse response) {
        switch (mode) {
            case 6:
            case 13:
                signIn(response);
                break;
            case 9:
                liveData.postValue(Resource.success(Boolean.parseBoolean(response.getValue())));
                break;
            default:
                super.success(response);
        }
    }
}
