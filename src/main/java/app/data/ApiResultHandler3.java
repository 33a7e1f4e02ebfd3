/*
 * Maps API responses into Resource values posted to one LiveData. The responses are user lists,
 * location centroids, plain status replies, a URL read from a raw body, alerts, a single user and
 * dialogs. As in ApiCallbackHandler, the constructor's mode chooses how result casts and reads the
 * untyped response, while loading and error post the same thing for every mode. A BaseResponse
 * success posts success(null) and a failure goes to ErrorHandler, with mode 11 also resetting the
 * saved profile first. UserRepository registers instances as the error listener for the picture
 * upload and location searches, using modes 0, 14 and 17.
 */
package app.data;

import android.util.Patterns;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.Centroid;
import find.my.cellphone.data.api.models.Dialog;
import find.my.cellphone.data.api.models.UserInfo;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.api.responses.GetAlertResponse;
import find.my.cellphone.data.api.responses.GetFavoriteLocationsResponse;
import find.my.cellphone.data.preferences.SavedData;

import app.error.ErrorHandler;
import app.mapper.UserMapper;
import alerts.Alert;
import app.model.AlertTypes;
import statistics.CentroidItem;
import model.DialogItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

// The mode selects which API response this callback handles.
public final class ApiResultHandler3 implements CallHandler.OnErrorListener,
        CallHandler.OnSuccessListener, CallHandler.OnLoadingListener {
    /**
     * Numbered independently of ApiCallbackHandler. Mode 0 here reaches the dialog-list default in
     * result.
     */
    public final int mode;
    /**
     * Raw type. The payload depends on the mode, for example a URL String for mode 18 or an Alert
     * for mode 20.
     */
    public final MutableLiveData liveData;

    public ApiResultHandler3(MutableLiveData liveData, int mode) {
        this.mode = mode;
        this.liveData = liveData;
    }

    @Override
    public void result(Object res) {
        switch (mode) {
            // Modes 1 and 25 both take UserInfo lists. An empty list posts Resource.empty and
            // skips UserMapper.
            case 1:
                List<UserInfo> userList2 = (List<UserInfo>) res;

                if (userList2.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    liveData.postValue(Resource.success(UserMapper.mapList(userList2)));
                }
                break;
            case 3:
                // Mode 3: a failed response posts its own error text, and a successful one with a
                // null or empty centroid list posts Resource.empty.
                GetFavoriteLocationsResponse getFavoriteLocationsResponse4 = (GetFavoriteLocationsResponse) res;

                if (getFavoriteLocationsResponse4.isSuccess()) {
                    if (getFavoriteLocationsResponse4.getCentroidList() != null && !getFavoriteLocationsResponse4.getCentroidList().isEmpty()) {
                        List<Centroid> locationList = getFavoriteLocationsResponse4.getCentroidList();
                        List<CentroidItem> centroidItems = new ArrayList<>();
                        if (locationList == null || locationList.isEmpty()) {

                        } else {
                            // Each Centroid is copied into a CentroidItem with x, y and
                            // percentage, keeping the server's order.
                            for (Centroid centroid : locationList) {
                                CentroidItem centroidItem = new CentroidItem();
                                centroidItem.x = centroid.getX();
                                centroidItem.y = centroid.getY();
                                centroidItem.percentage = centroid.getPercentage();
                                centroidItems.add(centroidItem);
                            }
                        }
                        liveData.postValue(Resource.success(centroidItems));
                    } else {
                        liveData.postValue(Resource.empty());
                    }
                } else {
                    liveData.postValue(Resource.error(getFavoriteLocationsResponse4.getError()));
                }
                break;
            case 5:
                // Modes 5, 7, 9 and 15 follow the plain BaseResponse pattern of success(null) or
                // ErrorHandler.
                BaseResponse baseResponse6 = (BaseResponse) res;

                if (baseResponse6.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse6, liveData);
                }

                break;
            case 7:
                BaseResponse baseResponse8 = (BaseResponse) res;

                if (baseResponse8.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse8, liveData);
                }

                break;
            case 9:
                BaseResponse baseResponse11 = (BaseResponse) res;

                if (baseResponse11.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse11, liveData);
                }

                break;
            case 11:
                BaseResponse baseResponse12 = (BaseResponse) res;

                if (baseResponse12.isSuccess()) {
                    // The saved profile is reset before the success is posted, so an observer
                    // reacting to the success finds the reset already done.
                    SavedData.resetProfile();
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse12, liveData);
                }

                break;
            case 15:
                BaseResponse baseResponse14 = (BaseResponse) res;

                if (baseResponse14.isSuccess()) {
                    liveData.postValue(Resource.success(null));
                } else {
                    ErrorHandler.handleError(baseResponse14, liveData);
                }
                break;
            case 18:
                // Mode 18 receives a raw OkHttp body whose whole text is expected to be a web URL.
                ResponseBody responseBody = (ResponseBody) res;

                try {
                    // ResponseBody.string reads the entire body and the body can be consumed only
                    // once. A read failure lands in the catch below.
                    String url = responseBody.string();
                    // Only a non-empty string matching Android's Patterns.WEB_URL is posted as
                    // success. Anything else, such as plain text, posts an error with an empty
                    // message.
                    if (!url.isEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
                        liveData.postValue(Resource.success(url));
                    } else {
                        liveData.postValue(Resource.error(""));
                    }
                } catch (Exception e) {
                    // Any exception while reading, such as an IOException, is reported the same
                    // way as an invalid URL.
                    liveData.postValue(Resource.error(""));
                }
                break;
            case 20:
                // Mode 20 builds an Alert only when the response has a user id and a non-empty
                // type. Otherwise it posts the response's own error text.
                GetAlertResponse getAlertResponse = (GetAlertResponse) res;


                if (getAlertResponse.getUserId() != null && !getAlertResponse.getType().isEmpty()) {

                    // The type string must be a decimal integer: "3" gives key 3, while a
                    // non-numeric value makes Integer.parseInt throw NumberFormatException out of
                    // result.
                    int pos = Integer.parseInt(getAlertResponse.getType());
                    if (!AlertTypes.types.containsKey(pos)) {
                        // An unknown type key ends the callback without posting anything, so
                        // observers keep whatever value the LiveData already held, such as
                        // loading.
                        return;
                    } else {
                        Alert alert = new Alert();
                        alert.userId = getAlertResponse.getUserId();
                        alert.name = getAlertResponse.getName();
                        alert.body = getAlertResponse.getBody();
                        alert.href = getAlertResponse.getHref();
                        if (!getAlertResponse.getType().isEmpty()) {
                            // The alert type is looked up in AlertTypes.types with the same parsed
                            // key that passed the containsKey check above.
                            alert.type =
                                    AlertTypes.types.get(Integer.parseInt(getAlertResponse.getType()));
                        }

                        liveData.postValue(Resource.success(alert));
                    }
                } else {
                    liveData.postValue(Resource.error(getAlertResponse.getError()));
                }
                break;
            case 22:
                // Mode 22 maps one UserInfo with UserMapper.mapUser and posts it without any
                // success or null check.
                UserInfo user = (UserInfo) res;

                liveData.postValue(Resource.success(UserMapper.mapUser(user)));


                break;
            case 25:
                List<UserInfo> userList = (List<UserInfo>) res;

                if (userList.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    liveData.postValue(Resource.success(UserMapper.mapList(userList)));
                }
                break;
            default:
                // Every mode without its own case, including 0 and 2, is read as a list of Dialog
                // objects.
                List<Dialog> dialogList = (List<Dialog>) res;

                if (dialogList.isEmpty()) {
                    liveData.postValue(Resource.empty());
                } else {
                    List<DialogItem> dialogItems = new ArrayList<>();
                    if (!dialogList.isEmpty()) {
                        // Each Dialog becomes a DialogItem with user id, username, picture URL,
                        // last message and last time. An empty list has already posted
                        // Resource.empty above.
                        for (Dialog dialog : dialogList) {
                            DialogItem dialogItem = new DialogItem();
                            dialogItem.userId = dialog.getUserId();
                            dialogItem.username = dialog.getUsername();
                            dialogItem.picUrl = dialog.getPicUrl();
                            dialogItem.lastMessage = dialog.getLastMessage();
                            dialogItem.lastTime = dialog.getLastTime();

                            dialogItems.add(dialogItem);
                        }
                    }

                    liveData.postValue(Resource.success(dialogItems));
                }
        }
    }

    @Override
    public void loading() {
        // Both branches post Resource.loading, so the mode has no effect on the loading state.
        switch (mode) {
            case 2:
                liveData.postValue(Resource.loading());
                break;
            default:
                liveData.postValue(Resource.loading());
        }
    }

    @Override
    public void error(String message) {
        // Every branch, including the default, posts the message unchanged, so error reporting is
        // the same for all modes.
        switch (mode) {
            case 0:
                liveData.postValue(Resource.error(message));
                break;
            case 4:
                liveData.postValue(Resource.error(message));
                break;
            case 6:
                liveData.postValue(Resource.error(message));
                break;
            case 8:
                liveData.postValue(Resource.error(message));
                break;
            case 10:
                liveData.postValue(Resource.error(message));
                break;
            case 12:
                liveData.postValue(Resource.error(message));
                break;
            case 13:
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
            case 19:
                liveData.postValue(Resource.error(message));
                break;
            case 21:
                liveData.postValue(Resource.error(message));
                break;
            case 23:
                liveData.postValue(Resource.error(message));
                break;
            case 24:
                liveData.postValue(Resource.error(message));
                break;
            case 26:
                liveData.postValue(Resource.error(message));
                break;
            default:
                liveData.postValue(Resource.error(message));
        }
    }
}
