/*
 * Creates QR-code invitations and accepts inviter codes. generateInviteCode makes a random
 * eight-character code, sends it as a QR invite signed over the saved profile id, and returns a
 * LiveData that the success or error handler fills later. addInviter hands the code to the friend
 * repository and returns that repository's LiveData.
 */
package find.my.cellphone.presentation.ui.qrcode;

import locator.ServiceLocator;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.CallHandler;
import find.my.cellphone.data.api.requests.NewInviteRequest;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui._base.BaseViewModel;

import java.util.UUID;

import app.data.ApiCallbackHandler;
import app.data.DeviceIdHandler;

import repository.ApiRepository;

public class QRCodeViewModel extends BaseViewModel {

    public QRCodeViewModel(Application application) {
        super(application);
    }

    public MutableLiveData generateInviteCode() {
        ServiceLocator.getInstance().getClass();
        ApiRepository friendRepository = ServiceLocator.getFriendRepository();
        friendRepository.getClass();
        MutableLiveData result = new MutableLiveData();
        int length = 8;
        // A random UUID's string form begins with eight hex digits before its first dash.
        // substring(0, 8) therefore yields eight hexadecimal characters, for example 3f2a9c1b.
        String inviterCode = UUID.randomUUID().toString().substring(0, length);
        // The success handler gets the generated code along with result. The error handler gets
        // only result.
        DeviceIdHandler sendInviter = new DeviceIdHandler(result, inviterCode, 5);
        ApiCallbackHandler sendInvitation = new ApiCallbackHandler(result, 3);
        CallHandler addInviterHandler = new CallHandler();
        addInviterHandler = addInviterHandler.addOnSuccessListener(sendInviter);
        addInviterHandler = addInviterHandler.addOnErrorListener(sendInvitation);
        String profileId = SavedData.getProfileId();
        String sign = friendRepository.sign(SavedData.getProfileId());
        // The signature covers the profile id alone; the invite code is passed separately in the
        // request.
        NewInviteRequest inviteRequest = NewInviteRequest.inviteByQRCode(profileId, sign, inviterCode);
        Api api = (Api) friendRepository.api;
        addInviterHandler.callApi(api.inviteContact(inviteRequest));
        return result;
    }

    public MutableLiveData addInviter(String inviterCode) {
        ServiceLocator.getInstance().getClass();
        return ServiceLocator.getFriendRepository().addInviter(inviterCode);
    }
}
