/*
 * Supplies the places screen with the list of places and a way to delete one. getPlaces returns
 * the place repository's own LiveData, while removePlace builds a new LiveData and lets a
 * CallHandler post the outcome into it. Both methods look up the repository through the
 * ServiceLocator singleton on each call.
 */
package find.my.cellphone.presentation.ui.profile_places;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiResultHandler2;
import app.data.UserApiCallback;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import locator.ServiceLocator;

import repository.ApiRepository;

public class ProfilePlacesViewModel extends BaseViewModel {

    public ProfilePlacesViewModel(Application application) {
        super(application);
    }

    public MutableLiveData getPlaces() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getPlaceRepository();
        return apiRepository.getPlaces();
    }

    public MutableLiveData removePlace(String placeId) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getPlaceRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Success and error use different handler classes, ApiResultHandler2 and UserApiCallback,
        // both writing into the same LiveData, and no loading listener is attached.
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler2(liveData, 28))
                .addOnErrorListener(new UserApiCallback(liveData, 4))
                .callApi(((Api) apiRepository.api).removePlace(placeId, ApiRepository.hash(placeId)));
        return liveData;
    }
}
