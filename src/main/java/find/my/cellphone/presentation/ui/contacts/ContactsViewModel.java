package find.my.cellphone.presentation.ui.contacts;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.Resource;
import find.my.cellphone.presentation.ui._base.BaseViewModel;
import friends.Friend;
import locator.ServiceLocator;

/**
 * The contacts tab's calls, each returning its own LiveData: the friends and requests, accepting
 * a request and removing a friend or a request.
 */
public class ContactsViewModel extends BaseViewModel {

    public ContactsViewModel(Application app) {
        super(app);
    }

    /** With the phone's contacts sent when they may be read, so that the server finds them. */
    public MutableLiveData<Resource<?>> getContacts(boolean showLoading) {
        return ServiceLocator.getFriendRepository().getContacts(phoneNumbers(), showLoading);
    }

    public MutableLiveData<Resource<?>> addFriend(Friend friend) {
        return ServiceLocator.getFriendRepository().addFriend(friend);
    }

    public MutableLiveData<Resource<?>> removeFriend(Friend friend) {
        return ServiceLocator.getFriendRepository().removeFriend(friend);
    }

    private List<String> phoneNumbers() {
        List<String> numbers = new ArrayList<>();
        Application app = getApplication();
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return numbers;
        }
        try (Cursor cursor = app.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        return numbers;
    }
}
