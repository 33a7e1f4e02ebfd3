/*
 * Loads users near the saved profile and sends friend requests to them, each call returning a new
 * LiveData fed by ApiCallbackHandler instances. getUsersNearby wires success, loading and error
 * listeners, while addFriend wires only success and error. Both read the profile ID from SavedData
 * and turn it into a token with the nearby repository's createToken before making the Api call.
 */
package find.my.cellphone.presentation.ui.users_nearby;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.AddRemoveFriendRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiCallbackHandler;

import model.NearbyUser;

import repository.ApiRepository;

public class UsersNearbyViewModel extends BaseViewModel {

    public UsersNearbyViewModel(Application application) {
        super(application);
    }

    public MutableLiveData getUsersNearby() {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getNearbyRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Three separate handlers share one LiveData and differ only in their integer argument.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 12))
                .addOnLoadingListener(new ApiCallbackHandler(liveData, 13)).addOnErrorListener(new ApiCallbackHandler(liveData, 14));
        String profileId = SavedData.getProfileId();
        String token = repository.createToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).usersNearby(profileId, token));
        return liveData;
    }

    public MutableLiveData addFriend(final NearbyUser pUser) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getNearbyRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 4))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 5));
        // pUser.id must be non-null because toString is called on it; the fourth argument is
        // passed as null.
        AddRemoveFriendRequest request = new AddRemoveFriendRequest(SavedData.getProfileId(),
                repository.createToken(SavedData.getProfileId()), pUser.id.toString(), null);
        handler.callApi(((Api) repository.api).addFriend(request));
        return liveData;
    }
}
