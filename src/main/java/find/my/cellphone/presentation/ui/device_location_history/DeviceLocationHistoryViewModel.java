package find.my.cellphone.presentation.ui.device_location_history;

import android.app.Application;

import androidx.lifecycle.C_2;

import repository.ApiRepository;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import locator.ServiceLocator;

public class DeviceLocationHistoryViewModel extends BaseViewModel {

    public DeviceLocationHistoryViewModel(Application application) {
        super(application);
    }

    /**
     * The returned object receives, through setValue, the loading status and then either the list
     * or the error message. All three share one value, so observers tell them apart by type.
     */
    public C_2 getDeviceLocationHistory(String date) {
        // getRepository() is static; the instance lookup is still performed first
        ApiRepository reposittory = ServiceLocator.getInstance().getRepository();

        C_2 callback = new C_2();

        CallHandler callHandler = new CallHandler<>()
                .addOnSuccessListener(list -> callback.setValue(list))
                .addOnLoadingListener(status -> callback.setValue(status))
                .addOnErrorListener(message -> callback.setValue(message));

        // The same saved profile id is used for the request and for its signature. The date string
        // is sent unchanged.
        callHandler.callApi(
                ((Api) reposittory.api).getDeviceHistory(SavedData.getProfileId(),
                        reposittory.getSignature(SavedData.getProfileId()), date)
        );

        return callback;
    }
}
