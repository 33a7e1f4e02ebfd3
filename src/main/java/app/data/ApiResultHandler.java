package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a call into liveData. Modes 22 and 24 register an account, 26 and 29 sign in with Google
 * and Apple: each signs the user in.
 */
public final class ApiResultHandler extends ResponseHandler {

    public ApiResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    protected void success(BaseResponse response) {
        if (mode == 22 || mode == 24 || mode == 26 || mode == 29) {
            signIn(response);
        } else {
            super.success(response);
        }
    }
}
