/*
 * Fetches the saved profile's location history for one date. Success, loading and error each post
 * into the same new LiveData through an ApiResultHandler3 that differs only in its integer
 * argument. The call goes out through the history repository's Api, and the LiveData is returned
 * before any result arrives.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiResultHandler3;

import locator.ServiceLocator;

import repository.ApiRepository;

public class UserLocationHistoryViewModel extends BaseViewModel {

	public UserLocationHistoryViewModel(Application application) {
		super(application);
	}
	
	/**
	 * pDate is passed to the Api as given; no format is checked here.
	 */
	public MutableLiveData getUserHistory(final String pDate) {
		ServiceLocator.getInstance();
		ApiRepository repository = ServiceLocator.getHistoryRepository();
		MutableLiveData liveData = new MutableLiveData();
		CallHandler handler = new CallHandler<>().addOnSuccessListener(new ApiResultHandler3(liveData, 1))
				.addOnLoadingListener(new ApiResultHandler3(liveData, 2)).addOnErrorListener(new ApiResultHandler3(liveData, 4));
		String profileId = SavedData.getProfileId();
		// SavedData is read twice, so the ID in the request and the one signed by the token come
		// from the same stored value.
		String token = repository.createToken(SavedData.getProfileId());
		handler.callApi(((Api) repository.api).getUserHistory(profileId, token, pDate));
		return liveData;
	}
	
}
