/*
 * Registers a new account by email or by phone number and supports the steps that follow: adding
 * an inviter code, uploading a profile picture and loading the current user. Both register methods
 * compute a signature, send an AuthRegisterRequest through a CallHandler and return a LiveData at
 * once, which the success or error handler fills. The other three methods delegate to the friend
 * or user repository.
 */
package find.my.cellphone.presentation.ui.sign_up_user_info;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.AuthRegisterRequest;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.io.File;

import app.data.ApiResultHandler;

import friends.Friend;

import repository.ApiRepository;

public class SignUpUserInfoViewModel extends BaseViewModel {

    public SignUpUserInfoViewModel(Application application) {
        super(application);
    }

    public MutableLiveData registerByEmail(String name, String email, String password) {
        ServiceLocator.getInstance().getClass();
        ApiRepository authRepository = ServiceLocator.getAuthRepository();
        authRepository.getClass();
        MutableLiveData result = new MutableLiveData();
        // The success and error handlers write to the same result, so one observer sees either
        // outcome.
        ApiResultHandler register = new ApiResultHandler(result, 24);
        ApiResultHandler onApiCall = new ApiResultHandler(result, 25);
        CallHandler addInviterHandler = new CallHandler();
        addInviterHandler = addInviterHandler.addOnSuccessListener(register);
        addInviterHandler = addInviterHandler.addOnErrorListener(onApiCall);
        // The signed string is the email joined directly to the password with no separator. For
        // example, email user with password pw signs userpw.
        String sign = authRepository.sign(email + password);
        AuthRegisterRequest request = AuthRegisterRequest.registerByEmail(name, email, password, sign);
        addInviterHandler.callApi(((Api) authRepository.api).register(request));
        return result;
    }

    public MutableLiveData registerByPhoneNumber(String name, String phone, String password) {
        ServiceLocator.getInstance().getClass();
        ApiRepository authRepository = ServiceLocator.getAuthRepository();
        authRepository.getClass();
        MutableLiveData result = new MutableLiveData();
        // Like the email path, these two handlers share result, but they are built with their own
        // kind values.
        ApiResultHandler user = new ApiResultHandler(result, 22);
        ApiResultHandler onApiCall = new ApiResultHandler(result, 23);
        CallHandler addInviterHandler = new CallHandler();
        addInviterHandler = addInviterHandler.addOnSuccessListener(user);
        addInviterHandler = addInviterHandler.addOnErrorListener(onApiCall);
        // Phone sign-up signs the fixed prefix noemail joined to the password, so the phone number
        // is not part of the signature. For example, password pw signs noemailpw.
        String sign = authRepository.sign("noemail" + password);
        AuthRegisterRequest res = AuthRegisterRequest.registerByPhone(name, phone, password, sign);
        addInviterHandler.callApi(((Api) authRepository.api).register(res));
        return result;
    }

    /**
     * Hands the code to the friend repository, the same way the QR code screen's addInviter does.
     */
    public MutableLiveData addInviter(String inviterCode) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().addInviter(inviterCode);
    }

    public MutableLiveData uploadFile(Friend user, File file) {
        ServiceLocator.getInstance().getClass();
        // The upload goes through the user repository with both the user and the file, and that
        // repository's LiveData is returned unchanged.
        return ServiceLocator.getUserRepository().uploadProfilePicture(user, file);
    }

    public MutableLiveData getCurrentUser() {
        ServiceLocator.getInstance().getClass();
        // No request is built here; the user repository's fetchUser supplies the LiveData.
        return ServiceLocator.getUserRepository().fetchUser();
    }
}
