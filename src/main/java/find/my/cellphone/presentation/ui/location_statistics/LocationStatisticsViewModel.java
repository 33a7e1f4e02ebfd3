/*
 * Requests another user's favorite locations over a period and exposes the result through a
 * MutableLiveData. The call is authenticated with the stored profile id and a sign derived from
 * it, while userId names whose locations are being asked for.
 */
package find.my.cellphone.presentation.ui.location_statistics;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiResultHandler3;

import repository.ApiRepository;

public class LocationStatisticsViewModel extends BaseViewModel {

    public LocationStatisticsViewModel(Application application) {
        super(application);
    }

    /**
     * Fetches favorite locations of userId for the stored profile over the given period. Unlike the
     * other requests here, no loading listener is registered.
     */
    public MutableLiveData getFavoriteLocations(String userId, int period) {
        ApiRepository repository = ServiceLocator.getInstance().getUserRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Success and error each get an ApiResultHandler3 bound to the same liveData, with
        // distinct codes.
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 3))
                .addOnErrorListener(new ApiResultHandler3(liveData, 13));
        String profileId = SavedData.getProfileId();
        String sign = repository.getUserSign(SavedData.getProfileId());
        handler.callApi(((Api) repository.api).getFavoriteLocations(profileId, sign, userId, period));
        // Returned before the call completes; it stays empty until one of the handlers posts a
        // result.
        return liveData;
    }
}
