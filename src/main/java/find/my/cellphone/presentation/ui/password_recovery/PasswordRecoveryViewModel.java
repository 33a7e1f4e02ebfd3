/*
 * Exposes the six password recovery requests (start, check code and finish, each by email or by
 * phone) as LiveData that a screen can observe. Each method gets the recovery repository from the
 * ServiceLocator singleton and creates a fresh MutableLiveData. It then attaches success, loading
 * and error listeners that all write into that same LiveData, hands the repository's Api call to
 * CallHandler, and returns the LiveData at once. Nothing is stored between calls, so every request
 * carries its own email or phone and code.
 */
package find.my.cellphone.presentation.ui.password_recovery;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.ApiResultHandler;
import app.data.DeviceResultHandler;
import app.data.Resource;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import repository.ApiRepository;

public class PasswordRecoveryViewModel extends BaseViewModel {

    public PasswordRecoveryViewModel(Application application) {
        super(application);
    }

    /**
     * Returns before the request completes, and the caller observes the returned LiveData for
     * whatever the three handlers post. The integer given to each handler differs per listener and
     * per method, and nothing here explains it, so keep each value with its listener when editing.
     */
    public MutableLiveData<Resource<?>> startPasswordRecoveryByEmail(String email) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        // A new LiveData per call means two calls never share results, and observers of an earlier
        // call do not see later ones.
        MutableLiveData liveData = new MutableLiveData();
        // callApi comes last in the chain so that all three listeners are attached before the
        // request is handed over.
        new CallHandler<>().addOnSuccessListener(new DeviceResultHandler(liveData, 9))
                .addOnLoadingListener(new DeviceResultHandler(liveData, 10))
                .addOnErrorListener(new DeviceResultHandler(liveData, 12))
                .callApi(((Api) apiRepository.api).startPasswordRecoveryByEmail(email));
        return liveData;
    }

    /**
     * The phone number travels as a Long next to the code string and is passed to the Api call
     * unchanged.
     */
    public MutableLiveData<Resource<?>> startPasswordRecoveryByPhone(Long phone, String code) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Unlike the email start, this path uses ApiResultHandler for all three listeners rather
        // than DeviceResultHandler.
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler(liveData, 16))
                .addOnLoadingListener(new ApiResultHandler(liveData, 17))
                .addOnErrorListener(new ApiResultHandler(liveData, 18))
                .callApi(((Api) apiRepository.api).startPasswordRecoveryByPhone(phone, code));
        return liveData;
    }

    public MutableLiveData<Resource<?>> checkPasswordRecoveryCodeByEmail(String email, String code) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler(liveData, 3))
                .addOnLoadingListener(new ApiResultHandler(liveData, 4))
                .addOnErrorListener(new ApiResultHandler(liveData, 5))
                .callApi(((Api) apiRepository.api).checkPasswordRecoveryCodeByEmail(email, code));
        return liveData;
    }

    public MutableLiveData<Resource<?>> checkPasswordRecoveryCodeByPhone(Long phone, String code) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        MutableLiveData liveData = new MutableLiveData();
        // Success and loading go through ApiResultHandler while errors go through
        // DeviceResultHandler, so the error result is produced by a different handler class than
        // the other two.
        new CallHandler<>().addOnSuccessListener(new ApiResultHandler(liveData, 10))
                .addOnLoadingListener(new ApiResultHandler(liveData, 20))
                .addOnErrorListener(new DeviceResultHandler(liveData, 0))
                .callApi(((Api) apiRepository.api).checkPasswordRecoveryCodeByPhone(phone, code));
        return liveData;
    }

    /**
     * The new password is sent together with the email and code in a single request.
     */
    public MutableLiveData<Resource<?>> finishPasswordRecoveryByEmail(String email, String code, String newPassword) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler<>().addOnSuccessListener(new DeviceResultHandler(liveData, 11))
                .addOnLoadingListener(new DeviceResultHandler(liveData, 16))
                .addOnErrorListener(new DeviceResultHandler(liveData, 17))
                .callApi(((Api) apiRepository.api).finishPasswordRecoveryByEmail(email, code, newPassword));
        return liveData;
    }

    /**
     * Same sequence as the email finish, but keyed by the phone number.
     */
    public MutableLiveData<Resource<?>> finishPasswordRecoveryByPhone(Long phone, String code, String newPassword) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ApiRepository apiRepository = serviceLocator.getRecoveryRepository();
        MutableLiveData liveData = new MutableLiveData();
        new CallHandler<>().addOnSuccessListener(new DeviceResultHandler(liveData, 6))
                .addOnLoadingListener(new DeviceResultHandler(liveData, 7))
                .addOnErrorListener(new DeviceResultHandler(liveData, 8))
                .callApi(((Api) apiRepository.api).finishPasswordRecoveryByPhone(phone, code, newPassword));
        return liveData;
    }
}
