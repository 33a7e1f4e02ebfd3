/*
 * Fetches the device location history for one date and exposes the result as LiveData. A
 * CallHandler sends loading, success and error to the same MutableLiveData. Successful responses
 * are mapped by DeviceLocationMapper before they are set, so observers never see the raw response.
 */
package find.my.cellphone.presentation.ui.device_location_history;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;
import app.mapper.DeviceLocationMapper;
import repository.ApiRepository;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.responses.GetDeviceHistoryResponse;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import locator.ServiceLocator;

public class DeviceLocationHistoryViewModel extends BaseViewModel {

    public DeviceLocationHistoryViewModel(Application application) {
        super(application);
    }

    /**
     * The returned object receives, through setValue, loading and then the device's points, empty
     * or the error, each a Resource.
     */
    public MutableLiveData getDeviceLocationHistory(String date) {
        // getRepository() is static; the instance lookup is still performed first
        ApiRepository reposittory = ServiceLocator.getInstance().getRepository();

        // A fresh LiveData per call, so each request gets its own stream of states.
        MutableLiveData callback = new MutableLiveData();

        CallHandler callHandler = new CallHandler<>()
                .addOnSuccessListener(response -> callback.setValue(DeviceLocationMapper.map((GetDeviceHistoryResponse) response)))
                .addOnLoadingListener(() -> callback.setValue(Resource.loading()))
                .addOnErrorListener(message -> callback.setValue(Resource.error(message)));

        // The request is keyed by the saved profile id and a signature the repository builds from
        // that id; the date string is sent exactly as given.
        callHandler.callApi(
                ((Api) reposittory.api).getDeviceHistory(SavedData.getProfileId(),
                        reposittory.getSignature(SavedData.getProfileId()), date)
        );

        return callback;
    }
}
