package handlers;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import app.data.ResponseHandler;
import app.mapper.UserMapper;
import find.my.cellphone.data.api.models.Place;
import find.my.cellphone.data.api.responses.BaseResponse;
import places.PlaceItem;

/**
 * Reports a place call into liveData: mode 1 the place list (empty when there is none), the other
 * modes a plain reply. Loading and errors are posted as they come.
 */
public final class PlaceResultHandler extends ResponseHandler {
    public PlaceResultHandler(MutableLiveData liveData, int mode) {
        super(liveData, mode);
    }

    @Override
    public void result(Object res) {
        if (mode != 1) {
            super.result(res);
            return;
        }
        List<PlaceItem> places = new ArrayList<>();
        for (Place place : (List<Place>) res) {
            places.add(UserMapper.mapPlace(place));
        }
        liveData.postValue(places.isEmpty() ? Resource.empty() : Resource.success(places));
    }

    @Override
    protected void success(BaseResponse response) {
        liveData.postValue(Resource.success(null));
    }
}
