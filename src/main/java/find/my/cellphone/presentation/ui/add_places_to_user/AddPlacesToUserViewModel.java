/*
 * Lets the user attach a place to a user or detach one. It fetches places and adds a user through
 * the place repository. Removal is built here: the request is signed over the place id, and
 * success, loading and error handlers write into one live data.
 */
package find.my.cellphone.presentation.ui.add_places_to_user;

import locator.ServiceLocator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiCallbackHandler;
import repository.ApiRepository;

public class AddPlacesToUserViewModel extends BaseViewModel {

    public AddPlacesToUserViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData getPlaces() {
        return ServiceLocator
                .getPlaceRepository()
                .getPlaces();
    }

    public MutableLiveData addUserToPlace(String userId, String placeId) {
        return ServiceLocator
                .getPlaceRepository()
                .addUser(userId, placeId);
    }

    /**
     * Parameters come in as (placeId, userId), but the Api call takes profile id, place id,
     * signature and user id in that order.
     */
    public MutableLiveData removeUserFromPlace(String placeId, String userId) {
        ApiRepository repository = ServiceLocator.getPlaceRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 5))
                .addOnLoadingListener(new ApiCallbackHandler(liveData, 6))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 7));
        String profileId = SavedData.getProfileId();
        String signature = repository.sign(placeId);
        handler.callApi(((Api) repository.api).removeUserFromPlace(profileId, placeId, signature, userId));
        return liveData;
    }
}
