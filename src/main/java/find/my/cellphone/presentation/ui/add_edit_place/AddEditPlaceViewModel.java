/*
 * Gives the add/edit place screen its server calls: creating and updating a place, uploading a
 * picked image, adding a user to a place, and reading the saved position and current user. Each
 * call method takes a repository from the ServiceLocator, builds a fresh MutableLiveData, and
 * wires handler objects that write the call's outcome into it. It then signs the request through
 * the repository and hands the Api call to a CallHandler. The caller gets the live data back at
 * once and observes it for the result.
 */
package find.my.cellphone.presentation.ui.add_edit_place;

import locator.ServiceLocator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.CreatePlaceRequest;
import find.my.cellphone.data.api.requests.UpdatePlaceRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.io.File;

import app.data.ApiCallbackHandler;
import app.data.ApiResultHandler3;
import handlers.CreatePlaceResultHandler;
import repository.ApiRepository;

public class AddEditPlaceViewModel extends BaseViewModel {

    public AddEditPlaceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Success goes to CreatePlaceResultHandler and errors to ApiCallbackHandler, both writing into
     * the same live data. Only these two listeners are added, so observers get no loading state.
     * The signature covers the profile id alone, not the place fields.
     */
    public MutableLiveData createPlace(String title, String icon, double lat, double lng, int radius) {
        ApiRepository repository = ServiceLocator.getPlaceRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new CreatePlaceResultHandler(liveData, 29))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 0));
        CreatePlaceRequest request = new CreatePlaceRequest(SavedData.getProfileId(),
                repository.sign(SavedData.getProfileId()), title, icon, lat, lng, radius);
        handler.callApi(((Api) repository.api).createPlace(request));
        return liveData;
    }

    /**
     * Unlike createPlace, the signature here is computed over the place id, not the profile id.
     * The profile id is still sent alongside it.
     */
    public MutableLiveData updatePlace(String id, String title, String icon, double lat, double lng, int radius) {
        ApiRepository repository = ServiceLocator.getPlaceRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 8))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 9));
        UpdatePlaceRequest request = new UpdatePlaceRequest(SavedData.getProfileId(), id, repository.sign(id),
                title, icon, lat, lng, radius);
        handler.callApi(((Api) repository.api).updatePlace(request));
        return liveData;
    }

    /**
     * Uses the user repository, not the place repository. ApiResultHandler3 serves as both the
     * success and the error listener.
     */
    public MutableLiveData uploadFile(File bitmap) {
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 18))
                .addOnErrorListener(new ApiResultHandler3(liveData, 19))
                .callApi(((Api) repository.api).uploadFile(bitmap));
        return liveData;
    }

    /**
     * Delegates to the repository, which builds and returns the live data itself.
     */
    public MutableLiveData addUserToPlace(String userId, String placeId) {
        return ServiceLocator
                .getPlaceRepository()
                .addUser(userId, placeId);
    }

    /**
     * Falls back to (0, 0) when no position has been saved, so callers never get null.
     */
    public LatLng getLastPosition() {
        return SavedData.getLastPosition() != null ? SavedData.getLastPosition(): new LatLng(0, 0);
    }

    /**
     * The returned live data comes straight from the user repository.
     */
    public MutableLiveData getCurrentUser() {
        return ServiceLocator
                .getUserRepository()
                .fetchUser();
    }
}
