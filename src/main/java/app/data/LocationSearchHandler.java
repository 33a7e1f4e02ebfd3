/*
 * Posts the nonce given at construction as success data when the BaseResponse succeeds, and
 * otherwise posts the reply's error through ErrorHandler.
 */
package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;

/**
 * Reports a location search by name: on success the nonce the request was sent with.
 */
public final class LocationSearchHandler implements CallHandler.OnSuccessListener {
    public final MutableLiveData liveData;
    public final String requestNonce;
    public final int mode;

    public LocationSearchHandler(MutableLiveData liveData, String requestNonce, int mode) {
        this.liveData = liveData;
        this.requestNonce = requestNonce;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        // The result must be a BaseResponse; any other type throws ClassCastException here.
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            // Only the nonce is posted, and nothing from the reply's body.
            liveData.postValue(Resource.success(requestNonce));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
