/*
 * Starts sign-in with an Apple or Google identity token and returns a LiveData that the
 * CallHandler listeners fill. Both methods first store the display name in SavedData and build an
 * auth sign from the token with ApiRepository.createAuthSign. They then send that sign along with
 * the device name, OS name and app version from AppConfig.
 */
package find.my.cellphone.presentation.ui.login_method;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.AuthWithAppleRequest;
import find.my.cellphone.data.api.requests.AuthWithGoogleRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiResultHandler;
import app.data.DeviceResultHandler;
import app.data.Resource;

import config.AppConfig;

import repository.ApiRepository;

public class LoginMethodViewModel extends BaseViewModel {

    public LoginMethodViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Resource<String>> authWithApple(String name, String userId, String identityToken) {
        ApiRepository repository = ServiceLocator.getInstance().getAuthRepository();
        MutableLiveData<Resource<String>> liveData = new MutableLiveData<>();
        // Saved before the request is made, so the name is stored even if authentication fails.
        SavedData.setProfileName(name);
        // Success goes to ApiResultHandler, while loading and error go to DeviceResultHandler.
        // authWithGoogle differs here, since it uses ApiResultHandler for all three.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler(liveData, 29))
                .addOnLoadingListener(new DeviceResultHandler(liveData, 1))
                .addOnErrorListener(new DeviceResultHandler(liveData, 2));
        AppConfig config = AppConfig.INSTANCE;
        String deviceName = config.deviceName;
        // The sign is computed from the identity token only; name and userId play no part in it.
        String sign = ApiRepository.createAuthSign(identityToken);
        AuthWithAppleRequest request = AuthWithAppleRequest.auth(name, userId, identityToken, deviceName,
                config.osName, config.appVersion, sign);
        handler.callApi(((Api) repository.api).authWithApple(request));
        return liveData;
    }

    public MutableLiveData<Resource<String>> authWithGoogle(String name, String idToken) {
        ApiRepository repository = ServiceLocator.getInstance().getAuthRepository();
        MutableLiveData<Resource<String>> liveData = new MutableLiveData<>();
        // As in authWithApple, the name is stored before the request regardless of its outcome.
        SavedData.setProfileName(name);
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler(liveData, 26))
                .addOnLoadingListener(new ApiResultHandler(liveData, 27))
                .addOnErrorListener(new ApiResultHandler(liveData, 28));
        AppConfig config = AppConfig.INSTANCE;
        String deviceName = config.deviceName;
        // Uses the same signing as authWithApple, applied to the Google id token.
        String sign = ApiRepository.createAuthSign(idToken);
        AuthWithGoogleRequest request = AuthWithGoogleRequest.auth(name, idToken, deviceName, config.osName,
                config.appVersion, sign);
        handler.callApi(((Api) repository.api).authWithGoogle(request));
        return liveData;
    }
}
