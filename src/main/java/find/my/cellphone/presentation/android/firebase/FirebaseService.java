package find.my.cellphone.presentation.android.firebase;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import find.my.cellphone.data.preferences.SavedData;
import friends.FriendInfo;
import locator.ServiceLocator;
import push.PushType;
import utils.LocationServiceStarter;

/**
 * The push service: a new token is stored and sent to the server; a friend's request for this
 * device's location restarts the location service, which sends a fix; every other push is handed
 * on to the screens through pushLiveData.
 */
public class FirebaseService extends FirebaseMessagingService {
    public static final MutableLiveData<FriendInfo> pushLiveData = new MutableLiveData<>();

    @Override
    public void onNewToken(String token) {
        SavedData.setFCMToken(token);
        ServiceLocator.getInstance().getUserRepository().updateFcmToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        FriendInfo info = new FriendInfo();
        info.type = PushType.valueOf(message.getData().get("type"));
        info.userId = message.getData().get("userId");
        info.name = message.getData().get("name");
        if (info.type == PushType.LOCATION_REQUESTED) {
            LocationServiceStarter.prepare(this);
        } else {
            pushLiveData.postValue(info);
        }
    }
}
