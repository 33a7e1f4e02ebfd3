package find.my.cellphone.presentation.ui.contacts;

import friends.Friend;

/**
 * What a remove-friend dialog acts on: the contacts screen, the list the user is shown in and the
 * user.
 */
public final class FriendActionContext {
    public final ContactsFragment fragment;
    public final AppFriendAdapter adapter;
    public final Friend user;

    public FriendActionContext(ContactsFragment fragment, AppFriendAdapter adapter, Friend user) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.user = user;
    }
}
