package find.my.cellphone.presentation.ui.profile;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.C_2;

import app.data.UserApiCallback;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import repository.ApiRepository;

public class ProfileViewModel extends BaseViewModel {

    public ProfileViewModel(Application application) {
        super(application);
    }

    /**
     * The user repository builds and owns the returned live data; this method only forwards the
     * call.
     */
    public C_2 getCurrentUser() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        return apiRepository.getCurrentUser();
    }

    /**
     * No loading listener is registered, so the returned live data hears only success or error.
     * The saved profile id is signed by the repository and sent with the saved device id.
     */
    public C_2 logout() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getUserRepository();
        C_2 liveData = new C_2();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new UserApiCallback(liveData, 19))
                .addOnErrorListener(new UserApiCallback(liveData, 20));
        String profileId = SavedData.getProfileId();
        String signature = apiRepository.sign(SavedData.getProfileId());
        String deviceId = SavedData.getDeviceId();
        handler.callApi(((Api) apiRepository.api).exit(profileId, signature, deviceId));
        return liveData;
    }
}
