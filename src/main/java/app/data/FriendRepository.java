package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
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
}
