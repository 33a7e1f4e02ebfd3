/*
 * Serves the account settings screen: reading and updating the current user, changing the
 * password, uploading a profile picture and removing the account. Reading, updating and uploading
 * are delegated to UserRepository, which returns its own LiveData. Password change and account
 * removal sign an id with the repository's sign method and send the Api call through a
 * CallHandler. That handler's success and error listeners post into a new LiveData, and neither of
 * these two methods attaches a loading listener.
 */
package find.my.cellphone.presentation.ui.profile_account_settings;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiResultHandler3;
import app.data.Resource;
import app.data.UserApiCallback;
import app.data.UserRepository;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.UpdateUserRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.io.File;

import friends.Friend;

import repository.ApiRepository;

public class ProfileAccountSettingsViewModel extends BaseViewModel {

    public ProfileAccountSettingsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Resource<Friend>> getCurrentUser() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.fetchUser();
    }

    public MutableLiveData<Resource<Friend>> updateCurrentUser(Friend updatedUser) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.updateUser(updatedUser);
    }

    /**
     * currentUser must not be null because its id is read directly. That id is both sent and
     * signed in the UpdateUserRequest along with the new password.
     */
    public MutableLiveData updatePassword(Friend currentUser, String password) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        MutableLiveData liveData = new MutableLiveData();
        String userId = currentUser.id;
        UpdateUserRequest request = new UpdateUserRequest(userId, apiRepository.sign(userId), password);
        new CallHandler<>().addOnSuccessListener(new UserApiCallback(liveData, 13))
                .addOnErrorListener(new UserApiCallback(liveData, 14))
                .callApi(((Api) apiRepository.api).updateUser(request));
        return liveData;
    }

    /**
     * The user and file are passed to the repository unchanged, and the repository's LiveData is
     * returned as is.
     */
    public MutableLiveData<Resource<Friend>> uploadFile(Friend currentUser, File file) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.uploadProfilePicture(currentUser, file);
    }

    public MutableLiveData<Resource<Friend>> removeAccount() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Both outcomes use ApiResultHandler3, unlike the UserApiCallback handlers in
        // updatePassword.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 11))
                .addOnErrorListener(new ApiResultHandler3(liveData, 12));
        String profileId = SavedData.getProfileId();
        // Removal is keyed by the profile id stored in SavedData rather than by a Friend object,
        // and that id is signed the same way as in logout.
        String signature = apiRepository.sign(SavedData.getProfileId());
        handler.callApi(((Api) apiRepository.api).removeAccount(profileId, signature));
        return liveData;
    }
}
