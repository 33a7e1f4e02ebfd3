/*
 * Sends a purchase token and product id to the server to register a subscription, and reports
 * progress through LiveData. Before the call, it makes sure the shared SettingsRepository instance
 * exists and carries the currently saved sign, creating it on first use. Loading, success and
 * error then arrive on the returned LiveData.
 */
package find.my.cellphone.presentation.ui.getting_subscription;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.Resource;

import repository.ApiRepository;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.SettingsRepository;

public class GettingSubscriptionViewModel extends BaseViewModel {

    public GettingSubscriptionViewModel(Application application) {
        super(application);
    }

    public MutableLiveData buySubscription(String purchaseToken, String productId) {
        // The locator's return value is not used here.
        ServiceLocator.getInstance();
        String sign = SavedData.getSign();
        ApiRepository i = SettingsRepository.instance;
        // First use creates the shared instance with the sign; later calls only overwrite its
        // sign, so a newly saved sign is picked up without building a new repository.
        if (i == null) {
            SettingsRepository.instance = new SettingsRepository(sign);
        } else {
            SettingsRepository.instance.sign = sign;
        }
        ApiRepository reposittory = SettingsRepository.instance;

        MutableLiveData callback = new MutableLiveData();

        // Success sets the response unchanged and error sets the bare message, while loading sets
        // a Resource; observers receive all three on one LiveData.
        CallHandler callHandler = new CallHandler<>()
                .addOnSuccessListener(list -> callback.setValue(list))
                .addOnLoadingListener(() -> callback.setValue(Resource.loading()))
                .addOnErrorListener(message -> callback.setValue(message));

        // The request carries the profile id, a signature derived from it, a fixed application id
        // string, the purchase token and product id, and a constant string argument.
        callHandler.callApi(
                ((Api) reposittory.api).buySubscription(SavedData.getProfileId(),
                        reposittory.getSignature(SavedData.getProfileId()),
                        "find.my.cellphone", purchaseToken, productId, "3")
        );

        return callback;
    }
}
