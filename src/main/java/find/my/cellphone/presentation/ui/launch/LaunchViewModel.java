/*
 * Backs the launch screen by reading and writing profile, position and device values in SavedData,
 * and by starting server calls whose results arrive through MutableLiveData. Each network method
 * builds a CallHandler whose success, loading and error handlers are bound to the returned
 * LiveData. It then builds a request from SavedData values and, where needed, a user sign from the
 * repository, and passes the Api call to callApi. createDevice keeps a device id in SavedData
 * across launches, and isLoggedOut sends that same stored id.
 */
package find.my.cellphone.presentation.ui.launch;

import locator.ServiceLocator;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiResultHandler2;
import app.data.DeviceIdHandler;
import app.data.DeviceResultHandler;
import app.data.Resource;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.CreateDeviceRequest;
import find.my.cellphone.data.api.requests.IsLoggedOutRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import config.AppConfig;

import repository.ApiRepository;

import utils.ContactUtils;

public class LaunchViewModel extends BaseViewModel {

    public LaunchViewModel(Application application) {
        super(application);
    }

    public String getCurrentUserId() {
        ServiceLocator.getInstance().getUserRepository();
        // The stored profile id, which may be null or empty; isAuthorized treats both of these as
        // not signed in.
        return SavedData.getProfileId();
    }

    public boolean isLastPositionExist() {
        ServiceLocator.getInstance().getUserRepository();
        // True once any position has been stored, for example through saveLastPosition.
        return SavedData.getLastPosition() != null;
    }

    public void saveLastPosition(double latitude, double longitude) {
        ServiceLocator.getInstance().getUserRepository();
        SavedData.setLastPosition(latitude, longitude);
    }

    public MutableLiveData<Resource<?>> getCurrentUser() {
        return ServiceLocator.getInstance().getUserRepository().fetchUser();
    }

    public boolean isSignExist() {
        ServiceLocator.getInstance().getAuthRepository();
        return SavedData.isSignExist();
    }

    public boolean isAuthorized() {
        ServiceLocator.getInstance().getAuthRepository();
        // Both a null and an empty profile id count as not authorized.
        return SavedData.getProfileId() != null && !SavedData.getProfileId().isEmpty();
    }

    public void saveName(String name) {
        ServiceLocator.getInstance().getUserRepository();
        SavedData.setProfileName(name);
    }

    public MutableLiveData<Resource<?>> addInviter(String inviteToken) {
        return ServiceLocator.getInstance().getInviteRepository().addInviter(inviteToken);
    }

    public MutableLiveData<Resource<?>> updateFirebaseToken() {
        return ServiceLocator.getInstance().getUserRepository().updateFcmToken();
    }

    /**
     * Registers this install as a device until the server has taken it. A stored device id that the
     * server registered means success is reported at once and no request is sent.
     */
    public MutableLiveData<Resource<?>> createDevice() {
        ApiRepository repository = ServiceLocator.getInstance().getDeviceRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Compares the stored id with the value saved under the REGISTERED key. A request is sent
        // when no id is stored or when the two differ.
        if (SavedData.getDeviceId() != null && SavedData.getDeviceId().equals(SavedData.getString(DeviceIdHandler.REGISTERED, null))) {
            // postValue may be called from any thread; observers receive a success carrying null
            // data.
            liveData.postValue(Resource.success(null));
        } else {
            // Example: a stored abc with REGISTERED also abc takes the branch above, a stored abc
            // with REGISTERED unset resends abc, and with nothing stored a new random UUID is
            // made.
            String deviceId = SavedData.getDeviceId() != null ? SavedData.getDeviceId() : UUID.randomUUID().toString();
            // Stored before the request is sent, which names it; an id whose registration failed is
            // sent again at the next launch.
            SavedData.setDeviceId(deviceId);
            // DeviceIdHandler is given the id that is being sent, while loading and error both go
            // through DeviceResultHandler with different codes.
            CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceIdHandler(deviceId, liveData))
                    .addOnLoadingListener(new DeviceResultHandler(liveData, 22))
                    .addOnErrorListener(new DeviceResultHandler(liveData, 23));
            Log.d("generateDeviceSign", "part = " + deviceId);
            // The device sign is the hash of the device id followed by this salt
            byte[] salt = "DEVICE_SIGN_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            StringBuilder builder = new StringBuilder(deviceId);
            Charset charset = StandardCharsets.UTF_8;
            // The sign is hash(deviceId + salt text). The salt bytes are decoded with the same
            // UTF-8 charset they were encoded with, so the appended text equals the literal.
            String sign = ContactUtils.hash(builder.append(new String(salt, charset)).toString());
            AppConfig config = AppConfig.INSTANCE;
            String deviceName = config.deviceName;
            int deviceCode = ContactUtils.getDeviceCode();
            String osName = config.osName;
            String osVersion = config.osVersion;
            String appVersion = config.appVersion;
            // deviceName fills two of the request's fields.
            CreateDeviceRequest request = new CreateDeviceRequest(deviceId, sign, deviceName, deviceName, osName,
                    osVersion, deviceCode, appVersion);
            // repository.api is cast to Api to reach createDevice, and the handler posts the
            // call's outcome into liveData.
            handler.callApi(((Api) repository.api).createDevice(request));
        }
        // Returned at once; its value comes later from the handlers, or has already been posted on
        // the registered path.
        return liveData;
    }

    public MutableLiveData<Resource<?>> isLoggedOut() {
        ApiRepository repository = ServiceLocator.getInstance().getDeviceRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler2(liveData, 19))
                .addOnLoadingListener(new ApiResultHandler2(liveData, 20))
                .addOnErrorListener(new ApiResultHandler2(liveData, 21));
        // Sends the stored profile id, a sign the repository derives from it, and the device id
        // that createDevice stores.
        IsLoggedOutRequest request = new IsLoggedOutRequest(SavedData.getProfileId(),
                repository.getUserSign(SavedData.getProfileId()), SavedData.getDeviceId());
        handler.callApi(((Api) repository.api).isLoggedOut(request));
        return liveData;
    }

    public MutableLiveData<Resource<?>> transferUser() {
        // Uses the auth repository, while createDevice and isLoggedOut use the device repository.
        ApiRepository repository = ServiceLocator.getInstance().getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceResultHandler(liveData, 18))
                .addOnLoadingListener(new DeviceResultHandler(liveData, 19))
                .addOnErrorListener(new DeviceResultHandler(liveData, 20));
        String profileId = SavedData.getProfileId();
        String sign = repository.getUserSign(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).transferUser(profileId, sign));
        return liveData;
    }
}
