/*
 * Posts the Friend given at construction as success data when the server's BaseResponse succeeds,
 * and otherwise posts the reply's error through ErrorHandler.
 */
package app.data;

import androidx.lifecycle.MutableLiveData;

import app.error.ErrorHandler;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.BaseResponse;
import friends.Friend;

/**
 * Reports a call about a user: on success the user itself.
 */
public final class FriendInviteCallback implements CallHandler.OnSuccessListener {
    public final MutableLiveData liveData;
    public final Friend friend;

    public FriendInviteCallback(MutableLiveData liveData, Friend friend) {
        this.liveData = liveData;
        this.friend = friend;
    }

    /**
     * Same as the other constructor, with the arguments in the other order.
     */
    public FriendInviteCallback(Friend friend, MutableLiveData liveData) {
        this(liveData, friend);
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        if (response.isSuccess()) {
            // The posted Friend is the object passed in, not anything read from the reply.
            liveData.postValue(Resource.success(friend));
        } else {
            ErrorHandler.handleError(response, liveData);
        }
    }
}
