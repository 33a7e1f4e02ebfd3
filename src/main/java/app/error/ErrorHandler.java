package app.error;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a failed server response as an error with its message.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handleError(BaseResponse response, MutableLiveData liveData) {
        liveData.postValue(Resource.error(response.getError()));
    }
}
