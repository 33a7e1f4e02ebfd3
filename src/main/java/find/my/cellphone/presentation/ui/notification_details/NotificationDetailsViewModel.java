/*
 * Starts the network requests behind the notification details screen and returns LiveData for the
 * caller to observe. getDialogDetails builds its request here from the saved profile id and the
 * repository's token for that id. getUser leaves the whole request to the repository.
 */
package find.my.cellphone.presentation.ui.notification_details;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiCallbackHandler;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import repository.ApiRepository;

public class NotificationDetailsViewModel extends BaseViewModel {

    public NotificationDetailsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData getDialogDetails(String dialogId) {
        ServiceLocator.getInstance();
        ApiRepository repository = ServiceLocator.getRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Success and error results are both posted into the same liveData, so one observer sees
        // either outcome.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiCallbackHandler(liveData, 6))
                .addOnErrorListener(new ApiCallbackHandler(liveData, 7));
        String profileId = SavedData.getProfileId();
        String token = repository.getToken(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).getDialogDetails(profileId, dialogId, "0", token));
        // The LiveData is returned before the call completes, and each call makes a new LiveData
        // and a new request.
        return liveData;
    }

    public MutableLiveData getUser(String userId) {
        ServiceLocator.getInstance();
        return ServiceLocator.getRepository()
                .getUser(userId);
    }

}
