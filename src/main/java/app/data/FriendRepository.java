package app.data;

import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.UUID;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.AddRemoveFriendRequest;
import find.my.cellphone.data.api.requests.GetContactsRequest;
import find.my.cellphone.data.api.requests.NewInviteRequest;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;
import friends.Friend;
import io.reactivex.rxjava3.core.Single;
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

    /**
     * A new invite code for the user, to send to a contact (given by address and name) from the
     * phone's own SMS or mail app; the server keeps the code, and success carries it.
     */
    public MutableLiveData inviteUserByEmail(String email, String name) {
        return invite();
    }

    public MutableLiveData inviteUserByPhoneNumber(String phone, String name) {
        return invite();
    }

    private MutableLiveData invite() {
        MutableLiveData liveData = new MutableLiveData();
        String code = UUID.randomUUID().toString().substring(0, 8);
        new CallHandler().addOnSuccessListener(new DeviceIdHandler(liveData, code, 5))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 3))
                .callApi(api.inviteContact(NewInviteRequest.inviteByQRCode(SavedData.getProfileId(),
                        signProfileId(SavedData.getProfileId()), code)));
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

    /**
     * The user's friends and friend requests, each with its state, and the users whose phone
     * numbers are among the given ones (ApiCallbackHandler's list mode); loading is told when asked.
     */
    public MutableLiveData getContacts(List<String> phones, boolean showLoading) {
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler().addOnSuccessListener(new ApiCallbackHandler(liveData, 15))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 2));
        if (showLoading) {
            handler.addOnLoadingListener(new ApiCallbackHandler(liveData, 13));
        }
        handler.callApi(api.getContacts(new GetContactsRequest(SavedData.getProfileId(),
                signProfileId(SavedData.getProfileId()), phones)));
        return liveData;
    }

    /** Asks the friend to be friends, or accepts their request (ApiCallbackHandler's add mode). */
    public MutableLiveData addFriend(Friend friend) {
        return callFriendRequest(api.addFriend(friendRequest(friend)), 0);
    }

    /** Ends a friendship, or a request either way. */
    public MutableLiveData removeFriend(Friend friend) {
        return callFriendRequest(api.removeFriend(friendRequest(friend)), 10);
    }

    /** The request about a friend: their phone is sent only when they have one. */
    public AddRemoveFriendRequest friendRequest(Friend friend) {
        return new AddRemoveFriendRequest(SavedData.getProfileId(), signProfileId(SavedData.getProfileId()),
                friend.id, friend.hasPhone() ? friend.phone : null);
    }

    private MutableLiveData callFriendRequest(Single<BaseResponse> call, int mode) {
        MutableLiveData liveData = new MutableLiveData();
        ApiCallbackHandler handler = new ApiCallbackHandler(liveData, mode);
        new CallHandler().addOnSuccessListener(handler).addOnErrorListener(handler).callApi(call);
        return liveData;
    }
}
