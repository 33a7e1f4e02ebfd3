/*
 * Starts sign-up verification by generating a five-digit code on the device and asking the server
 * to deliver it, either to an email address or to a phone number with a reCAPTCHA token. Each call
 * makes its own LiveData and wires a CallHandler. On success it hands the generated code to
 * CodeResultHandler, and on error it goes to ApiResultHandler. It then fires the request through
 * the repository's Api and returns the LiveData at once for the caller to observe.
 */
package find.my.cellphone.presentation.ui.sign_up_verification;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.SendCodeByEmailRequest;
import find.my.cellphone.data.api.requests.SendCodeByPhoneNumberRequest;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import app.data.ApiResultHandler;
import data.CodeResultHandler;

import java.security.SecureRandom;

import app.data.Resource;
import repository.ApiRepository;

public class SignUpVerificationViewModel extends BaseViewModel {

	public SignUpVerificationViewModel(Application application) {
		super(application);
	}
	
	public MutableLiveData<Resource<?>> sendCodeByEmail(String pEmail) {
		ServiceLocator.getInstance();
		ApiRepository repository = ServiceLocator.getApiRepository();
		MutableLiveData liveData = new MutableLiveData();
		// five-digit verification code
		String code = String.valueOf(new SecureRandom().nextInt(90000) + 10000);
		// The success handler receives the same code string that goes into the request, plus 0
		// here against 1 in the phone variant.
		CallHandler handler = new CallHandler<>().addOnSuccessListener(new CodeResultHandler(liveData, code, 0))
				.addOnErrorListener(new ApiResultHandler(liveData, 19));
		// The token is built from the email itself, so it changes with the address being verified.
		SendCodeByEmailRequest request = new SendCodeByEmailRequest(repository.createToken(pEmail), pEmail, code);
		handler.callApi(((Api) repository.api).sendCodeByEmail(request));
		return liveData;
	}
	
	public MutableLiveData<Resource<?>> sendCodeByPhoneNumber(String pPhoneNumber, String pRecaptchaToken) {
		ServiceLocator.getInstance();
		ApiRepository repository = ServiceLocator.getApiRepository();
		MutableLiveData liveData = new MutableLiveData();
		// five-digit verification code
		String code = String.valueOf(new SecureRandom().nextInt(90000) + 10000);
		CallHandler handler = new CallHandler<>().addOnSuccessListener(new CodeResultHandler(liveData, code, 1))
				.addOnErrorListener(new ApiResultHandler(liveData, 21));
		SendCodeByPhoneNumberRequest request = new SendCodeByPhoneNumberRequest(repository.createToken(pPhoneNumber), pPhoneNumber, code, pRecaptchaToken);
		handler.callApi(((Api) repository.api).sendCodeByPhoneNumber(request));
		return liveData;
	}
	
}
