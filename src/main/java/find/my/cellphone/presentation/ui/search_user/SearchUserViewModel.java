/*
 * Backs the user search screen: it finds users by email or phone, adds or invites them, looks up a
 * location, fetches the current user and checks whether an id is the saved profile. The two search
 * methods build a request signed over the saved profile id, send it through a CallHandler and
 * return a fresh LiveData at once, which the success or error handler fills. The remaining methods
 * delegate to the friend or user repository and return that repository's LiveData.
 */
package find.my.cellphone.presentation.ui.search_user;

import locator.ServiceLocator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.SearchUserRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiResultHandler3;
import app.data.ApiCallbackHandler;

import friends.Friend;

import repository.ApiRepository;

public class SearchUserViewModel extends BaseViewModel {

    public SearchUserViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData addFriend(Friend friend) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().addFriend(friend);
    }

    public MutableLiveData searchUserByEmail(String email) {
        ServiceLocator.getInstance().getClass();
        ApiRepository friendRepository = ServiceLocator.getFriendRepository();
        friendRepository.getClass();
        // Created empty and returned right away. Only the two handlers below write into it, once
        // the call finishes.
        MutableLiveData result = new MutableLiveData();
        // The success and error handlers share result, so the caller observes either outcome on
        // one LiveData.
        ApiResultHandler3 apiResultHandler3 = new ApiResultHandler3(result, 25);
        CallHandler onSuccess = new CallHandler();
        onSuccess = onSuccess.addOnSuccessListener(apiResultHandler3);

        ApiResultHandler3 apiResultHandler32 = new ApiResultHandler3(result, 26);
        onSuccess = onSuccess.addOnErrorListener(apiResultHandler32);
        String profileId = SavedData.getProfileId();
        String sign = friendRepository.sign(SavedData.getProfileId());
        // The signature covers only the profile id, not the email being searched.
        SearchUserRequest request = SearchUserRequest.searchByEmail(profileId, sign, email);
        onSuccess.callApi(((Api) friendRepository.api).searchUser(request));
        return result;
    }


    public MutableLiveData searchUserByPhoneNumber(String phone) {
        ServiceLocator.getInstance().getClass();
        ApiRepository friendRepository = ServiceLocator.getFriendRepository();
        friendRepository.getClass();
        MutableLiveData result = new MutableLiveData();
        // The phone search builds its handlers from ApiCallbackHandler, whereas the email search
        // uses ApiResultHandler3. Both still write into the same result.
        ApiCallbackHandler onSearched = new ApiCallbackHandler(result, 21);
        CallHandler onSuccess = new CallHandler();
        onSuccess = onSuccess.addOnSuccessListener(onSearched);

        ApiCallbackHandler handleError = new ApiCallbackHandler(result, 22);
        onSuccess = onSuccess.addOnErrorListener(handleError);

        String profileId = SavedData.getProfileId();
        String sign = friendRepository.sign(SavedData.getProfileId());
        // As with email, only the profile id is signed; the phone number goes into the request
        // unsigned.
        SearchUserRequest request = SearchUserRequest.searchByPhoneNumber(profileId, sign, phone);

        onSuccess.callApi(((Api) friendRepository.api).searchUser(request));
        return result;
    }

    public MutableLiveData getLocationByEmail(String email) {
        ServiceLocator.getInstance().getClass();
        // The same email string is passed as both arguments to searchLocationByText.
        return ServiceLocator.getUserRepository().searchLocationByText(email, email);
    }

    public MutableLiveData getLocationByPhoneNumber(String phone) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getUserRepository().searchLocationByAddress(phone, phone);
    }

    public MutableLiveData inviteUserByEmail(String email) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().inviteUserByEmail(email, email);
    }

    public MutableLiveData inviteUserByPhoneNumber(String phone) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().inviteUserByPhoneNumber(phone, phone);
    }

    /**
     * No request is built here; the user repository's fetchUser supplies the LiveData.
     */
    public MutableLiveData getCurrentUser() {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getUserRepository().fetchUser();
    }

    /**
     * Compares against the profile id saved on the device. A null userId gives false, and a null
     * saved id throws NullPointerException.
     */
    public boolean isItCurrentUser(String userId) {
        ServiceLocator.getInstance().getClass();
        ApiRepository userRepository = ServiceLocator.getUserRepository();
        userRepository.getClass();
        return SavedData.getProfileId().equals(userId);
    }
}
