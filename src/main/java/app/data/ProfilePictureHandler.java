package app.data;

import androidx.lifecycle.MutableLiveData;

import java.io.IOException;

import find.my.cellphone.data.api.CallHandler;
import friends.Friend;
import okhttp3.ResponseBody;

/**
 * Takes an uploaded photo's URL, the server's reply, as the user's picture and saves the user;
 * the save's outcome goes to liveData.
 */
public final class ProfilePictureHandler implements CallHandler.OnSuccessListener {
    public final UserRepository repository;
    public final Friend user;
    public final MutableLiveData liveData;
    public final int mode;

    public ProfilePictureHandler(UserRepository repository, Friend user, MutableLiveData liveData, int mode) {
        this.repository = repository;
        this.user = user;
        this.liveData = liveData;
        this.mode = mode;
    }

    @Override
    public void result(Object res) {
        try {
            user.photoUrl = ((ResponseBody) res).string();
        } catch (IOException e) {
            liveData.postValue(Resource.error(e.getMessage()));
            return;
        }
        repository.updateUser(user).observeForever(liveData::postValue);
    }
}
