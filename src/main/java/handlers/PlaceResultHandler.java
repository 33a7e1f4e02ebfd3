package handlers;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import app.error.ErrorHandler;
import app.mapper.UserMapper;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.Place;
import find.my.cellphone.data.api.responses.BaseResponse;
import places.PlaceItem;

/**
 * Reports a place call into liveData: mode 1 the place list (empty when there is none), the other
 * modes a plain reply. Loading and errors are posted as they come.
 */
public final class PlaceResultHandler implements CallHandler.OnSuccessListener,
        CallHandler.OnLoadingListener, CallHandler.OnErrorListener {
    public final MutableLiveData liveData;
    public final int mode;

    public PlaceResultHandler(MutableLiveData liveData, int mode) {
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        if (mode == 1) {
            List<PlaceItem> places = new ArrayList<>();
            for (Place place : (List<Place>) res) {
                places.add(UserMapper.mapPlace(place));
            }
            liveData.postValue(places.isEmpty() ? Resource.empty() : Resource.success(places));
        } else if (((BaseResponse) res).isSuccess()) {
            liveData.postValue(Resource.success(null));
        } else {
            ErrorHandler.handleError((BaseResponse) res, liveData);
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
