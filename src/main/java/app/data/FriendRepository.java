package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import repository.ApiRepository;

/**
 * Friends and invites.
 */
public final class FriendRepository extends ApiRepository {

    public FriendRepository(String sign) {
        super(sign);
    }

    /**
     * Resolves an invite code to its inviter and adds them as a friend (FriendRequestHandler).
     */
    public MutableLiveData addInviter(String code) {
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler().addOnSuccessListener(new FriendRequestHandler(this, liveData, 0))
                .addOnLoadingListener(new ApiCallbackHandler(liveData, 17))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 17))
                .callApi(api.getInviter(code, sign(code)));
        return liveData;
    }

    /** The user's friends (ApiCallbackHandler's list mode). */
    public MutableLiveData getFriends() {
        MutableLiveData liveData = new MutableLiveData();
        ApiCallbackHandler handler = new ApiCallbackHandler(liveData, 11);
        new CallHandler().addOnSuccessListener(handler).addOnLoadingListener(handler).addOnErrorListener(handler)
                .callApi(api.getFriends(SavedData.getProfileId(), signProfileId(SavedData.getProfileId()),
                        SavedData.getProfileId()));
        return liveData;
    }
}
