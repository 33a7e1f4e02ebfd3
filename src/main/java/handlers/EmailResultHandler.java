package handlers;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.data.ResponseHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports an e-mail call into liveData. Mode 13 tells whether the e-mail has an account.
 */
public final class EmailResultHandler extends ResponseHandler {

    public EmailResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    protected void success(BaseResponse response) {
        if (mode == 13) {
            liveData.postValue(Resource.success(Boolean.parseBoolean(response.getValue())));
        } else {
            super.success(response);
        }
    }
}
