/*
 * Backs the profile screen with two LiveData sources: the current user and a logout request.
 * getCurrentUser returns the user repository's own LiveData. logout builds a new LiveData and
 * fills it from the success and error callbacks of a CallHandler, using the profile and device ids
 * stored in SavedData.
 */
package find.my.cellphone.presentation.ui.profile;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.data.UserApiCallback;
import app.data.UserRepository;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import friends.Friend;
import repository.ApiRepository;

public class ProfileViewModel extends BaseViewModel {

    public ProfileViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Resource<Friend>> getCurrentUser() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserRepository apiRepository = serviceLocator.getUserRepository();
        // Delegates fully, so whether the user is cached or fetched again is decided inside
        // UserRepository.fetchUser.
        return apiRepository.fetchUser();
    }

    public MutableLiveData logout() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        MutableLiveData liveData = new MutableLiveData();
        // No loading listener is attached, so observers see only the success or the error result.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new UserApiCallback(liveData, 19))
                .addOnErrorListener(new UserApiCallback(liveData, 20));
        String profileId = SavedData.getProfileId();
        // The repository signs the saved profile id, and the id, its signature and the device id
        // are sent together in the exit call.
        String signature = apiRepository.sign(SavedData.getProfileId());
        String deviceId = SavedData.getDeviceId();
        handler.callApi(((Api) apiRepository.api).exit(profileId, signature, deviceId));
        return liveData;
    }
}
