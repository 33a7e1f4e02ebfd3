/*
 * Runs the auth screen's server calls: login by email or phone, existence checks for a phone or
 * email, and password recovery. Each method builds a fresh live data with success, loading and
 * error handlers bound to it. It signs the request through the auth repository and starts the call
 * through a CallHandler. The returned live data then reports the call's progress and result.
 */
package find.my.cellphone.presentation.ui.auth;

import locator.ServiceLocator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.AuthRegisterRequest;
import find.my.cellphone.data.api.requests.CheckIsEmailExistRequest;
import find.my.cellphone.data.api.requests.CheckIsPhoneExistRequest;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.Resource;

import handlers.AuthResultHandler;
import handlers.EmailResultHandler;
import repository.ApiRepository;

public class AuthViewModel extends BaseViewModel {

    public AuthViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The signature covers email and password concatenated, so both must match exactly what the
     * request carries.
     */
    public MutableLiveData<Resource<Void>> authByEmail(String email, String password) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new AuthResultHandler(liveData, 6))
                .addOnLoadingListener(new AuthResultHandler(liveData, 7))
                .addOnErrorListener(new AuthResultHandler(liveData, 8));
        AuthRegisterRequest request = AuthRegisterRequest.loginByEmail(email, password, repository.sign(email + password));
        handler.callApi(((Api) repository.api).auth(request));
        return liveData;
    }

    /**
     * Phone login signs the literal "noemail" joined with the password; the phone number itself is
     * not signed.
     */
    public MutableLiveData<Resource<Void>> authByPhone(String phone, String password) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new AuthResultHandler(liveData, 13))
                .addOnLoadingListener(new AuthResultHandler(liveData, 14))
                .addOnErrorListener(new AuthResultHandler(liveData, 15));
        AuthRegisterRequest request = AuthRegisterRequest.loginByPhone(phone, password, repository.sign("noemail" + password));
        handler.callApi(((Api) repository.api).auth(request));
        return liveData;
    }

    /**
     * Only the phone number is signed. Results go through AuthResultHandler, while the email check
     * uses EmailResultHandler.
     */
    public LiveData<Resource<Boolean>> checkIsPhoneExist(String phone) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new AuthResultHandler(liveData, 9))
                .addOnLoadingListener(new AuthResultHandler(liveData, 11))
                .addOnErrorListener(new AuthResultHandler(liveData, 12));
        CheckIsPhoneExistRequest request = CheckIsPhoneExistRequest.check(phone, repository.sign(phone));
        handler.callApi(((Api) repository.api).checkIsPhoneExist(request));
        return liveData;
    }

    /**
     * Only the email is signed; the handlers fill the Boolean resource read by the caller.
     */
    public LiveData<Resource<Boolean>> checkIsEmailExist(String email) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new EmailResultHandler(liveData, 13))
                .addOnLoadingListener(new EmailResultHandler(liveData, 14))
                .addOnErrorListener(new EmailResultHandler(liveData, 15));
        CheckIsEmailExistRequest request = CheckIsEmailExistRequest.check(email, repository.sign(email));
        handler.callApi(((Api) repository.api).checkIsEmailExist(request));
        return liveData;
    }

    /**
     * Recovery by email passes null for the phone argument.
     */
    public MutableLiveData recoveryPasswordByEmail(String email) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new EmailResultHandler(liveData, 3))
                .addOnLoadingListener(new EmailResultHandler(liveData, 4))
                .addOnErrorListener(new EmailResultHandler(liveData, 5));
        String signature = repository.sign(email);
        handler.callApi(((Api) repository.api).recoveryPassword(email, signature, null));
        return liveData;
    }

    /**
     * Sends and signs "noemail" in the email slot, with the phone as the third argument, mirroring
     * authByPhone's signing.
     */
    public MutableLiveData recoveryPasswordByPhoneNumber(String phone) {
        ApiRepository repository = ServiceLocator.getAuthRepository();
        MutableLiveData liveData = new MutableLiveData();
        CallHandler handler = new CallHandler<>().addOnSuccessListener(new AuthResultHandler(liveData, 0))
                .addOnLoadingListener(new AuthResultHandler(liveData, 1))
                .addOnErrorListener(new AuthResultHandler(liveData, 2));
        String signature = repository.sign("noemail");
        handler.callApi(((Api) repository.api).recoveryPassword("noemail", signature, phone));
        return liveData;
    }

    /**
     * Delegates to the user repository, which supplies the live data.
     */
    public MutableLiveData updateFirebaseToken() {
        return ServiceLocator.getUserRepository().updateFcmToken();
    }
}
