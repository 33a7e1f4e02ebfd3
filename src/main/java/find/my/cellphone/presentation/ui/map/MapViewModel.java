/*
 * Backs the map screen with network actions and stored-preference lookups. Most network methods
 * share one pattern. They take an ApiRepository from ServiceLocator and create a fresh
 * MutableLiveData. They attach handler objects wrapping that live data to a CallHandler's success,
 * error and sometimes loading listeners. They build a token with repository.createToken, start the
 * Api call through callApi, and return the live data at once. Place, friend, user and
 * location-search reads are handed to other repositories, which return their own live data.
 * SavedData supplies the stored profile id and device id used in every request body and token.
 */
package find.my.cellphone.presentation.ui.map;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiCallbackHandler;
import app.data.ApiResultHandler3;
import app.data.Resource;
import callbacks.DeviceCallback;

import devices.Device2;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.DeleteDeviceNoteRequest;
import find.my.cellphone.data.api.requests.SetDeviceNoteRequest;
import find.my.cellphone.data.api.requests.SetPrimaryDeviceRequest;
import find.my.cellphone.data.api.requests.UpdateDeviceLocationRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import friends.Friend;

import locator.ServiceLocator;

import repository.ApiRepository;

public class MapViewModel extends BaseViewModel {

    public MapViewModel(Application app) {
        super(app);
    }

    /**
     * The token is built from the device's id, not the profile id. All three handlers wrap the
     * same live data and differ only in their int argument, so every outcome of this call is
     * posted to the returned object.
     */
    public MutableLiveData<Resource> deleteDeviceNote(Device2 device) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getDeviceRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 24))
                .addOnLoadingListener(new ApiCallbackHandler(liveData, 25)).addOnErrorListener(new ApiCallbackHandler(liveData, 26));
        DeleteDeviceNoteRequest request = new DeleteDeviceNoteRequest(SavedData.getProfileId(),
                repository.createToken(device.id), device.id);
        // callApi only starts the request. The caller must observe the returned live data to see
        // loading, success or error, because nothing is available when the method returns.
        handler.callApi(((Api) repository.api).deleteDeviceNote(request));
        return liveData;
    }

    /**
     * Sends an UpdateDeviceLocationRequest with the profile id, a token for the requested device,
     * the requested device id, and this installation's own stored device id.
     */
    public MutableLiveData<Resource> getDeviceLocation(String deviceId) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getDeviceRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceCallback(liveData, 4))
                .addOnLoadingListener(new DeviceCallback(liveData, 5)).addOnErrorListener(new DeviceCallback(liveData, 6));
        UpdateDeviceLocationRequest request = new UpdateDeviceLocationRequest(SavedData.getProfileId(),
                repository.createToken(deviceId), deviceId, SavedData.getDeviceId());
        handler.callApi(((Api) repository.api).updateDeviceLocation(request));
        return liveData;
    }

    /**
     * Lists the profile's devices; here the token is derived from the stored profile id rather
     * than from a device id.
     */
    public MutableLiveData<Resource> getDevices() {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getDeviceRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceCallback(liveData, 7))
                .addOnLoadingListener(new DeviceCallback(liveData, 8)).addOnErrorListener(new DeviceCallback(liveData, 9));
        String profileId = SavedData.getProfileId();
        String token = repository.createToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).getDevices(profileId, token));
        return liveData;
    }

    /**
     * Uses the user repository, and the token is built from the userId argument. The boolean sent
     * to getLocation is fixed at TRUE for every call.
     */
    public MutableLiveData<Resource> getLocation(String userId){
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 27))
                .addOnLoadingListener(new ApiCallbackHandler(liveData, 28))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 29));
        String profileId = SavedData.getProfileId();
        Boolean flag = Boolean.TRUE;
        String token = repository.createToken(userId);
        handler.callApi(((Api) repository.api).getLocation(userId, profileId, flag, token));
        return liveData;
    }

    /**
     * Reads the stored profile name from SavedData without any network call.
     */
    public String getName() {
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        return SavedData.getProfileName();
    }

    public String getUserId(){
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        return SavedData.getProfileId();
    }

    /**
     * Returns the flag that setAppReviewWasShown writes to SavedData.
     */
    public boolean isAppReviewWasShown() {
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        return SavedData.isAppReviewWasShown();
    }

    /**
     * Returns the flag that setWelcomeDialogWasShown writes to SavedData.
     */
    public boolean isWelcomeDialogWasShown() {
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        return SavedData.isWelcomeDialogWasShown();
    }

    public void setAppReviewWasShown(boolean wasShown) {
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        SavedData.setAppReviewWasShown(wasShown);
    }

    public void setWelcomeDialogWasShown(boolean wasShown) {
        ServiceLocator.getInstance();
        ServiceLocator.getUserRepository();
        SavedData.setWelcomeDialogWasShown(wasShown);
    }

    /**
     * Only success and error listeners are registered, so this method's handlers post no loading
     * state. The FCM token is sent to exit together with the profile id and a token built from it.
     */
    public MutableLiveData<Resource> logout(String fcmToken) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 15))
                .addOnErrorListener(new ApiResultHandler3(liveData, 16));
        String profileId = SavedData.getProfileId();
        String token = repository.createToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).exit(profileId, token, fcmToken));
        return liveData;
    }

    /**
     * The deviceId argument must be non-null or equals throws a NullPointerException. If no device
     * id is stored, the method returns false.
     */
    public boolean isCurrentDevice(String deviceId){
        ServiceLocator.getInstance();
        ServiceLocator.getDeviceRepository();
        return deviceId.equals(SavedData.getDeviceId());
    }

    /**
     * Marks the given device as primary, with a token built from that device's id, following the
     * same listener pattern as deleteDeviceNote.
     */
    public MutableLiveData<Resource> setPrimary(Device2 device) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getDeviceRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceCallback(liveData, 0))
                .addOnLoadingListener(new DeviceCallback(liveData, 2)).addOnErrorListener(new DeviceCallback(liveData, 3));
        SetPrimaryDeviceRequest request = new SetPrimaryDeviceRequest(SavedData.getProfileId(),
                repository.createToken(device.id), device.id);
        handler.callApi(((Api) repository.api).setPrimary(request));
        return liveData;
    }

    /**
     * The returned live data comes from the place repository, so its lifetime and updates are
     * managed there, not in this class.
     */
    public MutableLiveData<Resource> getPlaces() {
        ServiceLocator.getInstance();
        return ServiceLocator.getPlaceRepository()
                .getPlaces();
    }

    public MutableLiveData<Resource> getFriends() {
        ServiceLocator.getInstance();
        return ServiceLocator.getFriendRepository()
                .getFriends();
    }

    /**
     * Sends the note text with the device id and a token built from that id; a new live data
     * object is returned per call.
     */
    public MutableLiveData<Resource> setDeviceNote(Device2 device, String note) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getDeviceRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new DeviceCallback(liveData, 22))
                .addOnLoadingListener(new DeviceCallback(liveData, 23)).addOnErrorListener(new DeviceCallback(liveData, 24));
        SetDeviceNoteRequest request = new SetDeviceNoteRequest(SavedData.getProfileId(),
                repository.createToken(device.id), device.id, note);
        handler.callApi(((Api) repository.api).setDeviceNote(request));
        return liveData;
    }

    public MutableLiveData<Resource> getUser(String userId){
        ServiceLocator.getInstance();
        return ServiceLocator.getFriendRepository()
                .getUser(userId);
    }

    /**
     * Forwards the profile id and phone number unchanged to searchLocationByAddress.
     */
    public MutableLiveData<Resource> getLocationByPhoneNumber(String profileId, String phoneNumber){
        ServiceLocator.getInstance();
        return ServiceLocator.getUserRepository()
                .searchLocationByAddress(profileId, phoneNumber);
    }

    /**
     * Forwards the user id and email unchanged to searchLocationByText.
     */
    public MutableLiveData<Resource> getLocationByEmail(String userId, String email){
        ServiceLocator.getInstance();
        return ServiceLocator.getUserRepository()
                .searchLocationByText(userId, email);
    }

    /**
     * Like logout, registers no loading listener; the token is built from the stored profile id.
     */
    public MutableLiveData<Resource> getUserAlert(){
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 20))
                .addOnErrorListener(new ApiResultHandler3(liveData, 21));
        String profileId = SavedData.getProfileId();
        String token = repository.createToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).getUserAlert(profileId, token));
        return liveData;
    }

    public MutableLiveData<Resource> updateUserTrackingStatus(Friend friend){
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 5))
                .addOnErrorListener(new ApiResultHandler3(liveData, 6));
        String profileId = SavedData.getProfileId();
        String friendId = friend.id;
        String token = repository.createToken(SavedData.getProfileId());
        // The friend's tracking state is mapped to 1 when enabled and 0 when disabled. A null
        // trackingEnabled throws a NullPointerException when booleanValue is called.
        Integer status = friend.trackingEnabled.booleanValue() ? 1 : 0;
        handler.callApi(((Api) repository.api).updateUserTrackingStatus(profileId, friendId, token, status));
        return liveData;
    }

    public MutableLiveData<Resource> updateBatteryNotifications(Friend friend){
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getUserRepository();
        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 9))
                .addOnErrorListener(new ApiResultHandler3(liveData, 10));
        String profileId = SavedData.getProfileId();
        String friendId = friend.id;
        String token = repository.createToken(SavedData.getProfileId());
        // The Boolean is passed through as is, so a null lowBatteryNotification reaches the Api
        // call unchanged.
        Boolean enabled = friend.lowBatteryNotification;
        handler.callApi(((Api) repository.api).setBatteryNotifications(profileId, friendId, token, enabled));
        return liveData;
    }

}
