/*
 * Issues the dialog-list and dialog-removal requests for the notifications screen, each with the
 * saved profile id and the repository's token for it. Each method makes a fresh LiveData, attaches
 * handlers that post the call's outcome into it, starts the call and returns the LiveData at once
 * for the fragment to observe.
 */
package find.my.cellphone.presentation.ui.notifications;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiCallbackHandler;
import app.data.ApiResultHandler3;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import repository.ApiRepository;
import locator.ServiceLocator;

public class NotificationsViewModel extends BaseViewModel {

    public NotificationsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData getDialogs() {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Unlike removeDialog, this call also has a loading handler, so three kinds of update can
        // reach the same LiveData.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 27))
                .addOnLoadingListener(new ApiResultHandler3(liveData, 28)).addOnErrorListener(new ApiResultHandler3(liveData, 29));
        String profileId = SavedData.getProfileId();
        String token = repository.getToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).getDialogs(profileId, token));
        return liveData;
    }

    public MutableLiveData removeDialog(String userId) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Only success and error are posted here, and no loading update is sent for a removal.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 8))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 9));
        String profileId = SavedData.getProfileId();
        String token = repository.getToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).removeDialog(profileId, userId, token));
        return liveData;
    }
}
