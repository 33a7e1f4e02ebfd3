package repository;

import androidx.lifecycle.MutableLiveData;

import app.data.UserApiCallback;
import config.AppConfig;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import handlers.PlaceResultHandler;
import utils.ContactUtils;

/**
 * Base of the repositories: the server API, and the signs that go with each request, made from a
 * value and the user's sign.
 */
public class ApiRepository {
    public final Api api = Api.getInstance();
    public String sign;

    public ApiRepository(String sign) {
        this.sign = sign;
    }

    public static String hash(String value) {
        return ContactUtils.hash(value);
    }

    // A sign-in has no user sign yet: its sign is made from the token alone.
    public static String createAuthSign(String token) {
        return hash(token);
    }

    public String sign(String value) {
        return hash(value + sign);
    }

    public String signProfileId(String profileId) {
        return sign(profileId);
    }

    public String createToken(String value) {
        return sign(value);
    }

    public String getToken(String value) {
        return sign(value);
    }

    public String getUserSign(String profileId) {
        return sign(profileId);
    }

    public String getSignature(String profileId) {
        return sign(profileId);
    }

    /** The user's places (PlaceResultHandler). */
    public MutableLiveData getPlaces() {
        MutableLiveData liveData = new MutableLiveData();
        PlaceResultHandler handler = new PlaceResultHandler(liveData, 1);
        new CallHandler().addOnSuccessListener(handler).addOnLoadingListener(handler).addOnErrorListener(handler)
                .callApi(api.getPlaces(SavedData.getProfileId(), signProfileId(SavedData.getProfileId())));
        return liveData;
    }

    /** Makes a friend a follower of one of the user's places (PlaceResultHandler). */
    public MutableLiveData addUser(String userId, String placeId) {
        MutableLiveData liveData = new MutableLiveData();
        PlaceResultHandler handler = new PlaceResultHandler(liveData, 2);
        new CallHandler().addOnSuccessListener(handler).addOnLoadingListener(handler).addOnErrorListener(handler)
                .callApi(api.addUserToPlace(SavedData.getProfileId(), placeId, sign(placeId), userId));
        return liveData;
    }

    /** One user, as the signed-in user sees them (UserApiCallback). */
    public MutableLiveData getUser(String userId) {
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler().addOnSuccessListener(new UserApiCallback(liveData, 24))
                .addOnLoadingListener(new UserApiCallback(liveData, 25))
                .addOnErrorListener(new UserApiCallback(liveData, 26))
                .callApi(api.getUser(SavedData.getProfileId(), signProfileId(SavedData.getProfileId()), userId,
                        AppConfig.instance.appKey, AppConfig.instance.appVersion));
        return liveData;
    }
}
