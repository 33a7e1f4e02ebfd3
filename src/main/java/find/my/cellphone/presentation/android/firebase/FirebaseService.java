package find.my.cellphone.presentation.android.firebase;

import androidx.lifecycle.MutableLiveData;

import friends.FriendInfo;

/**
 * The push service: hands each push on to the screens through pushLiveData.
 */
public class FirebaseService {
    public static final MutableLiveData<FriendInfo> pushLiveData = new MutableLiveData<>();
}
