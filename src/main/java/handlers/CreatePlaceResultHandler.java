package handlers;

import androidx.lifecycle.MutableLiveData;

import app.data.ResponseHandler;

/**
 * Reports a created place into liveData: success with the new place's id (the reply's value).
 */
public final class CreatePlaceResultHandler extends ResponseHandler {
    public CreatePlaceResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }
}
