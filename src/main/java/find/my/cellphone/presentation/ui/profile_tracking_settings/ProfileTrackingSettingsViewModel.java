/*
 * Gives the tracking settings screen its friend list and sends each friend's selected tracking
 * state to the server in a single request. getFriends hands back the friend repository's LiveData.
 * updateAllTrackingStatus builds a request signed over the saved profile id and returns a new
 * LiveData at once; the CallHandler's success or error handler fills it when the call finishes.
 */
package find.my.cellphone.presentation.ui.profile_tracking_settings;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.models.TrackingStatus;
import find.my.cellphone.data.api.requests.UpdateTrackingStatusRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import app.data.ApiResultHandler3;
import app.data.Resource;

import friends.Friend;

import repository.ApiRepository;

import locator.ServiceLocator;

public class ProfileTrackingSettingsViewModel extends BaseViewModel {

    public ProfileTrackingSettingsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Resource> getFriends() {
        // Calling getClass() on the locator instance throws NullPointerException if the instance
        // is null, before any repository is touched.
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().getFriends();
    }

    public MutableLiveData<Resource> updateAllTrackingStatus(List<Friend> friendsList) {
        ServiceLocator.getInstance().getClass();
        ApiRepository userRepository = ServiceLocator.getUserRepository();
        userRepository.getClass();
        // This is returned before the call completes, so observers get a value only after one of
        // the handlers writes into it.
        MutableLiveData result = new MutableLiveData();

        ArrayList<TrackingStatus> trackingStatuses = new ArrayList<>();
        for (Friend friend : friendsList) {
            // Null entries are skipped. An empty or all-null list still sends a request, with an
            // empty status list.
            if (friend != null) {
                trackingStatuses.add(new TrackingStatus(friend.id, friend.selected));
            }
        }

        String profileId = SavedData.getProfileId();
        // The signature covers only the profile id, not the statuses being sent.
        String sign = userRepository.sign(SavedData.getProfileId());
        UpdateTrackingStatusRequest updateTrackingStatusRequest = new UpdateTrackingStatusRequest(profileId, sign, trackingStatuses);
        // Both handlers receive the same result object, so a caller observes success and failure
        // on one stream.
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(result, 7)).addOnErrorListener(new ApiResultHandler3(result, 8)).callApi(((Api) userRepository.api).updateAllTrackingStatus(updateTrackingStatusRequest));
        return result;
    }
}
