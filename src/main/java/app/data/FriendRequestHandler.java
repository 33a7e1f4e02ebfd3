/*
 * Chains two API calls to add a friend, with every step posting to the same LiveData. In mode 0 it
 * reads a BaseResponse whose value identifies a user, fetches that user, and registers a new
 * instance in mode 1 for the reply. That reply is mapped to a Friend and sent to addFriend, whose
 * success goes to FriendInviteCallback.
 */
package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.UserInfo;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;

import config.AppConfig;
import app.error.ErrorHandler;
import app.mapper.UserMapper;
import friends.Friend;

/**
 * Only a success listener. Transport errors in the chain go to ApiCallbackHandler modes 17 and 18,
 * which post the message as an error.
 */
public final class FriendRequestHandler implements CallHandler.OnSuccessListener {
    public final int mode;
    /**
     * Supplies the API client, profile signing and friend-request building for the follow-up
     * calls.
     */
    public final FriendRepository repository;
    public final MutableLiveData liveData;

    public FriendRequestHandler(FriendRepository repository, MutableLiveData liveData, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.liveData = liveData;
    }

    @Override
    public void result(Object res) {
        switch (mode) {
            case 0:
                BaseResponse baseResponse10 = (BaseResponse) res;
                // The success flag alone is not enough. A null or empty value also goes to
                // ErrorHandler, since there is then no user id to fetch.
                if (baseResponse10.isSuccess()
                        && baseResponse10.getValue() != null
                        && !baseResponse10.getValue().isEmpty()
                ) {
                    // The response value is the id of the user to add as a friend.
                    new CallHandler().addOnSuccessListener(new FriendRequestHandler(repository,liveData,1))
                            .addOnErrorListener(new ApiCallbackHandler(liveData,17))
                            .callApi(repository.api.getUser(
                                    SavedData.getProfileId(),
                                    repository.signProfileId(SavedData.getProfileId()),
                                    baseResponse10.getValue(),
                                    AppConfig.instance.appKey,
                                    AppConfig.instance.appVersion));
                } else {
                    ErrorHandler.handleError(baseResponse10, liveData);

                }

                break;
            default:
                // Mode 1, or any mode other than 0, expects the fetched UserInfo.
                UserInfo user = (UserInfo) res;

                Friend friend = UserMapper.mapUser(user);

                // The mapped friend is passed to FriendInviteCallback along with the shared
                // LiveData.
                new CallHandler().addOnSuccessListener(new FriendInviteCallback(liveData, friend))
                        .addOnErrorListener(new ApiCallbackHandler(liveData, 18))
                        .callApi(repository.api.addFriend(repository.friendRequest(friend)));

                break;
        }
    }
}
