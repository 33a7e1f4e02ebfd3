package find.my.cellphone.presentation.ui.profile_account_settings;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.C_2;

import app.data.ApiResultHandler3;
import app.data.UserApiCallback;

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

    /**
     * Reading, updating and uploading are handled wholly by the user repository, which builds the
     * returned live data.
     */
    public C_2 getCurrentUser() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.getCurrentUser();
    }

    public C_2 updateCurrentUser(Friend updatedUser) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.updateCurrentUser(updatedUser);
    }

    /**
     * currentUser must be non-null because its id is read directly. Only the id is signed; the new
     * password goes into the request as given.
     */
    public C_2 updatePassword(Friend currentUser, String password) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        C_2 liveData = new C_2();
        String userId = currentUser.id;
        UpdateUserRequest request = new UpdateUserRequest(userId, apiRepository.sign(userId), password);
        new CallHandler<>().addOnSuccessListener(new UserApiCallback(liveData, 13))
                .addOnErrorListener(new UserApiCallback(liveData, 14))
                .callApi(((Api) apiRepository.api).updateUser(request));
        return liveData;
    }

    public C_2 uploadFile(Friend currentUser, File file) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.uploadFile(currentUser, file);
    }

    /**
     * Deletes the profile held in saved preferences, not a user passed in. As with logout, only
     * success and error listeners are registered.
     */
    public C_2 removeAccount() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        C_2 liveData = new C_2();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 11))
                .addOnErrorListener(new ApiResultHandler3(liveData, 12));
        String profileId = SavedData.getProfileId();
        String signature = apiRepository.sign(SavedData.getProfileId());
        handler.callApi(((Api) apiRepository.api).removeAccount(profileId, signature));
        return liveData;
    }
}
