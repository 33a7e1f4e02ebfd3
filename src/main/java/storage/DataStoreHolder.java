package storage;

import androidx.appcompat.widget.SearchView;

import find.my.cellphone.presentation.ui.contacts.ContactsFragment;

/**
 * A listener whose code names the screen it serves. Code 5: the contacts tab's search, which
 * narrows each of its lists to the users whose name holds the query.
 */
public final class DataStoreHolder implements SearchView.OnQueryTextListener {
    public final Object owner;
    public final int code;

    public DataStoreHolder(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        ContactsFragment fragment = (ContactsFragment) owner;
        // the lists exist once the contacts have loaded
        if (fragment.mAppFriendAdapter == null) {
            return false;
        }
        fragment.mAppFriendAdapter.filter(query);
        fragment.mAppIncomingFriendAdapter.filter(query);
        fragment.mAppOutgoingFriendAdapter.filter(query);
        return true;
    }
}
