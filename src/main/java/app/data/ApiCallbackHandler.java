/*
 * Turns the outcome of one API call into Resource values posted to a LiveData. The integer mode
 * chosen at construction tells result how to cast and read the untyped response. The class
 * implements the success, error and loading listeners of CallHandler, so one instance can be
 * registered for any of them, and each posts to the single LiveData given in the constructor. A
 * BaseResponse gives a success with no data or goes to ErrorHandler on failure, while list
 * responses are mapped into UI models, with an empty list posted as Resource.empty.
 * FriendRequestHandler creates instances of it only as error listeners.
 */
package app.data;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.ChatMessage;
import find.my.cellphone.data.api.models.UserInfo;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.api.responses.UsersNearbyResponse;

import analytics.Analytics;
import app.error.ErrorHandler;
import app.mapper.UserMapper;
import model.ChatMessageItem;
import model.NearbyUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state beyond its two final fields. The mode must match the type the registered call
 * delivers, or the cast in result throws ClassCastException before anything is posted.
 */
public final class ApiCallbackHandler implements CallHandler.OnSuccessListener,
        CallHandler.OnErrorListener, CallHandler.OnLoadingListener {
    /**
     * Selects the branch in result and error. The numbering differs from ApiResultHandler3: mode 0
     * here expects a BaseResponse, while mode 0 there falls to the dialog-list default.
     */
    public final int mode;
    /**
     * Raw type, so any Resource payload can be posted. Observers must know which payload their
     * mode yields, for example a list of ChatMessageItem for mode 6.
     */
    public final MutableLiveData liveData;

    public ApiCallbackHandler(MutableLiveData liveData, int mode) {
        this.mode = mode;
        this.liveData = liveData;
    }

    @Override
    public void result(Object res) {
        // Each branch casts res to the type its mode expects, so each mode is bound to one kind of
        // response.
        switch (mode) {
            // Modes 0 and 4 also log the friend_added_manually analytics event, and only when the
            // server reports success, before posting a success with no payload.
            case 0:
                BaseResponse baseResponse0 = (BaseResponse) res;

                if (baseResponse0.isSuccess()) {
                    Analytics.logEvent("friend_added_manually");
                    // The success carries no data, so observers can only tell that the call went
                    // through.
                    liveData.postValue(Resource.success(null));
                } else {
                    // On failure the whole response and this LiveData are handed to
                    // ErrorHandler.handleError. Nothing is posted here directly.
                    ErrorHandler.handleError(baseResponse0, liveData);

                }
                break;
            case 4:
                BaseResponse baseResponse4 = (BaseResponse) res;

                if (baseResponse4.isSuccess()) {
                    Analytics.logEvent("friend_added_manually");
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse4, liveData);

                }
                break;
            case 6:
                // Mode 6 receives chat messages. An empty list becomes Resource.empty rather than
                // a success with no items.
                List<ChatMessage> messageList = (List<ChatMessage>) res;

                if (messageList.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    // Only body and date are copied into each ChatMessageItem, and order is kept:
                    // three messages yield three items in the same order.
                    List<ChatMessageItem> messageItems = new ArrayList<>();
                    if (!messageList.isEmpty()) {
                        for (ChatMessage message : messageList) {
                            ChatMessageItem messageItem = new ChatMessageItem();
                            message.getUserIdFrom();
                            message.getPic();
                            message.getUserIdTo();
                            messageItem.body = message.getBody();
                            messageItem.date = message.getDate();
                            messageItems.add(messageItem);
                        }
                    }
                    liveData.postValue(Resource.success(messageItems));
                }
                break;
            // Modes 7, 8, 9, 10, 14, 16, 18, 20 and 22 share the plain pattern: success posts
            // success(null) and failure goes to ErrorHandler.
            case 7:
                BaseResponse baseResponse7 = (BaseResponse) res;

                if (baseResponse7.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse7, liveData);

                }
                break;
            case 8:
                BaseResponse baseResponse8 = (BaseResponse) res;

                if (baseResponse8.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse8, liveData);

                }
                break;
            case 9:
                BaseResponse baseResponse10 = (BaseResponse) res;

                if (baseResponse10.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse10, liveData);

                }
                break;
            case 10:
                BaseResponse baseResponse11 = (BaseResponse) res;

                if (baseResponse11.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse11, liveData);

                }
                break;
            case 11:
                // Modes 11, 15 and 21 receive UserInfo lists and post what UserMapper.mapList
                // returns for them. An empty list posts Resource.empty without calling the mapper.
                List<UserInfo> userList = (List<UserInfo>) res;

                if (userList.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    liveData.postValue(Resource.success(UserMapper.mapList(userList)));
                }
                break;
            case 12:
                // Mode 12 reads the nearby-users response. A server failure posts the response's
                // own error text directly instead of going through ErrorHandler, and a null or
                // empty user list posts Resource.empty.
                UsersNearbyResponse usersNearbyResponse = (UsersNearbyResponse) res;

                if (usersNearbyResponse.isSuccess()) {
                    if (usersNearbyResponse.getUserList() != null && !usersNearbyResponse.getUserList().isEmpty()) {
                        List<UsersNearbyResponse.UserNearby> nearbyList = usersNearbyResponse.getUserList();
                        List<NearbyUser> nearbyUserList = new ArrayList<>();
                        if (nearbyList == null || nearbyList.isEmpty()) {

                        } else {
                            // Each UserNearby becomes a NearbyUser with id, name, avatar URL and
                            // distance in meters. For example, two entries produce a two-element
                            // list in server order.
                            for (UsersNearbyResponse.UserNearby userNearby : nearbyList) {
                                NearbyUser nearbyUser = new NearbyUser();
                                nearbyUser.id = userNearby.getId();
                                nearbyUser.name = userNearby.getName();
                                nearbyUser.avatarUrl = userNearby.getAvatarUrl();
                                userNearby.getLastActivityTimestamp();
                                nearbyUser.distanceMeters = userNearby.getDistanceMeters();
                                nearbyUserList.add(nearbyUser);
                            }
                        }
                        liveData.postValue(Resource.success(nearbyUserList));
                    } else {
                        liveData.postValue(Resource.empty());
                    }
                } else {
                    liveData.postValue(Resource.error(usersNearbyResponse.getError()));
                }
                break;
            case 14:

                BaseResponse baseResponse14 = (BaseResponse) res;

                if (baseResponse14.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse14, liveData);
                }

                break;
            case 15:
                List<UserInfo> userList2 = (List<UserInfo>) res;

                if (userList2.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    liveData.postValue(Resource.success(UserMapper.mapList(userList2)));
                }
                break;
            case 16:
                BaseResponse baseResponse16 = (BaseResponse) res;

                if (baseResponse16.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse16, liveData);

                }
                break;
            case 18:
                BaseResponse baseResponse18 = (BaseResponse) res;

                if (baseResponse18.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse18, liveData);

                }
                break;
            case 20:
                BaseResponse baseResponse20 = (BaseResponse) res;

                if (baseResponse20.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse20, liveData);

                }
                break;
            case 21:
                List<UserInfo> userList21 = (List<UserInfo>) res;

                if (userList21.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    liveData.postValue(Resource.success(UserMapper.mapList(userList21)));
                }
                break;
            case 22:
                BaseResponse baseResponse22 = (BaseResponse) res;

                if (baseResponse22.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse22, liveData);

                }
                break;
            default:
                // Any mode without its own case, such as 1 or 13, is read as a BaseResponse.
                BaseResponse baseResponse = (BaseResponse) res;

                if (baseResponse.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse, liveData);

                }
        }
    }

    @Override
    public void loading() {
        // Both branches post Resource.loading, so every mode shows the same loading state.
        switch (mode) {
            case 13:
                liveData.postValue(Resource.loading());
                break;
            default:
                liveData.postValue(Resource.loading());
        }
    }

    @Override
    public void error(String message) {
        // Every branch, including the default, posts the message unchanged as Resource.error, so
        // the mode makes no difference to error reporting.
        switch (mode) {
            case 1:
                liveData.postValue(Resource.error(message));
                break;
            case 2:
                liveData.postValue(Resource.error(message));
                break;
            case 3:
                liveData.postValue(Resource.error(message));
                break;
            case 5:
                liveData.postValue(Resource.error(message));
                break;
            case 7:
                liveData.postValue(Resource.error(message));
                break;
            case 9:
                liveData.postValue(Resource.error(message));
                break;
            case 10:
                liveData.postValue(Resource.error(message));
                break;
            case 14:
                liveData.postValue(Resource.error(message));
                break;
            case 16:
                liveData.postValue(Resource.error(message));
                break;
            case 17:
                liveData.postValue(Resource.error(message));
                break;
            case 18:
                liveData.postValue(Resource.error(message));
                break;
            case 20:
                liveData.postValue(Resource.error(message));
                break;
            case 22:
                liveData.postValue(Resource.error(message));
                break;
            default:
                liveData.postValue(Resource.error(message));
        }
    }
}
