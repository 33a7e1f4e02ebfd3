/*
 * Sends the current user's requests through the inherited API client: profile fetch, position
 * upload, profile picture, profile update, location search and push token. Each public method
 * creates a fresh LiveData, registers handlers from this package on a new CallHandler, starts the
 * call and returns the LiveData for the caller to observe. Most requests carry the profile id
 * stored in SavedData and its signature from signProfileId, plus values read from SavedData,
 * AppConfig and ContactUtils.
 */
package app.data;

import repository.ApiRepository;

import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.UpdateUserRequest;
import find.my.cellphone.data.preferences.SavedData;

import config.AppConfig;
import friends.Friend;
import app.model.LocationAccessMode;
import utils.ContactUtils;

import java.io.File;

public final class UserRepository extends ApiRepository {
    /**
     * Static holder that this class never assigns; it is null until set from elsewhere.
     */
    public static UserRepository instance;

    public UserRepository(String baseUrl) {
        super(baseUrl);
    }

    /**
     * Delegates to the inherited getUser with the profile id stored in SavedData.
     */
    public MutableLiveData fetchUser() {
        return getUser(SavedData.getProfileId());
    }

    /**
     * Returns the upload's result. The last position and its time are stored locally before the
     * request, so they are kept even if the upload fails.
     */
    public MutableLiveData<Resource<?>> uploadPosition(Location location, LocationAccessMode locationAccessMode) {

        MutableLiveData liveData = new MutableLiveData();

        if (location != null) {
            SavedData.setLastPosition(location);
            SavedData.setLastLocationTime(location.getTime());

            // Latitude and longitude go as strings, and the fix time in whole seconds (90500 ms
            // becomes "90"). Speed is rounded to an int, so 2.6 becomes 3, and accuracy is passed
            // as is.
            new CallHandler().addOnSuccessListener(new UserApiCallback(liveData,15))
                    .addOnErrorListener(new UserApiCallback(liveData,16))
                    .callApi(api.updateCoordinates(
                            SavedData.getProfileId(),
                            signProfileId(SavedData.getProfileId()),
                            String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()),
                            SavedData.getDeviceId(),
                            String.valueOf(location.getTime()/1000),
                           String.valueOf(ContactUtils.getRequestNonce()),
                            Math.round(location.getSpeed()),
                            location.getAccuracy(),
                            locationAccessMode.mode));
        } else {
            // Without a location only the current time and the access mode are sent.
            new CallHandler().addOnSuccessListener(new UserApiCallback(liveData,17))
                    .addOnErrorListener(new UserApiCallback(liveData,18))
                    .callApi(api.updateCoordinates(
                            SavedData.getProfileId(),
                            signProfileId(SavedData.getProfileId()),
                            null,
                            null,
                            SavedData.getDeviceId(),
                            String.valueOf(System.currentTimeMillis()/1000),
                            String.valueOf(ContactUtils.getRequestNonce()),
                            null,
                            null,
                            locationAccessMode.mode));
        }
        // Returned at once. It is the same LiveData handed to the UserApiCallback instances
        // registered in whichever branch ran.
        return liveData;
    }

    /**
     * A successful upload goes to ProfilePictureHandler, which is given this repository and the user.
     * Upload errors go to ApiResultHandler3 mode 0, which posts the message as an error.
     */
    public MutableLiveData uploadProfilePicture(Friend user, File image) {
        MutableLiveData liveData = new MutableLiveData();

        new CallHandler().addOnSuccessListener(new ProfilePictureHandler(this, user, liveData, 3))
                .addOnErrorListener(new ApiResultHandler3(liveData, 0))
                .callApi(api.uploadFile(image));

        return liveData;
    }

    /**
     * Sends id, signature, name, phone and photo URL in one UpdateUserRequest. The id signed is
     * the given user's id, not the profile id from SavedData.
     */
    public MutableLiveData updateUser(Friend user) {
        MutableLiveData liveData = new MutableLiveData();

        UpdateUserRequest updateUserRequest = new UpdateUserRequest(
                user.id,
                signProfileId(user.id),
                user.name,
                user.phone,
                user.photoUrl
        );
        // Status is not a constructor argument, so it is set on the request before sending.
        updateUserRequest.status = user.status;

        // Here FriendInviteCallback takes the user first and the LiveData second, unlike its use
        // in FriendRequestHandler.
        new CallHandler().addOnSuccessListener(new FriendInviteCallback(user, liveData))
                .addOnErrorListener(new UserApiCallback(liveData, 23))
                .callApi(api.updateUser(updateUserRequest));

        return liveData;
    }



    /**
     * The name goes in the second argument and location2 in the fifth, with the sixth left null.
     */
    public MutableLiveData searchLocationByText(String username, String location2) {
        MutableLiveData liveData = new MutableLiveData();

        // The nonce is fetched once and given to both the request and LocationSearchHandler, so
        // the handler holds the exact value that was sent.
        String requestNonce = ContactUtils.getContactKey();

        new CallHandler().addOnSuccessListener(new LocationSearchHandler(liveData, requestNonce, 4))
                .addOnErrorListener(new ApiResultHandler3(liveData, 17))
                .callApi(api.getLocationByName(
                        SavedData.getProfileId(),
                        username,
                        requestNonce,
                        signProfileId(SavedData.getProfileId()),
                        location2,
                        null));

        return liveData;
    }

    /**
     * Same endpoint as searchLocationByText, but requestString2 goes in the sixth argument and the
     * fifth is null. Errors use ApiResultHandler3 mode 14 instead of 17.
     */
    public MutableLiveData searchLocationByAddress(String address, String requestString2) {
        MutableLiveData liveData = new MutableLiveData();

        String requestNonce = ContactUtils.getContactKey();
        new CallHandler().addOnSuccessListener(new LocationSearchHandler(liveData, requestNonce, 3))
                .addOnErrorListener(new ApiResultHandler3(liveData, 14))
                .callApi(api.getLocationByName(
                        SavedData.getProfileId(),
                        address,
                        requestNonce,
                        signProfileId(SavedData.getProfileId()),
                        null,
                        requestString2));

        return liveData;
    }

    /**
     * Sends the stored push token only when it is non-null and non-empty.
     */
    public MutableLiveData updateFcmToken() {
        MutableLiveData liveData = new MutableLiveData();
        if (SavedData.getFCMToken() != null && !SavedData.getFCMToken().isEmpty()) {
            new CallHandler().addOnSuccessListener(new UserApiCallback(liveData, 21))
                    .addOnErrorListener(new UserApiCallback(liveData, 22))
                    .callApi(api.updateFirebaseToken(
                            SavedData.getProfileId(),
                            signProfileId(SavedData.getProfileId()),
                            SavedData.getFCMToken(),
                            AppConfig.instance.appKey));
        } else {
            // Without a token no request is made, and Resource.empty is posted so observers still
            // receive a value.
            liveData.postValue(Resource.empty());
        }
        return liveData;
    }
}
