/*
 * Turns adapter row actions into navigation from the notifications screen, passing an id in a
 * Bundle to the destination.
 */
package find.my.cellphone.presentation.ui.notifications;

import android.os.Bundle;

import find.my.cellphone.R;

import model.DialogItem;

public final class DialogActionsListener implements NotificationAdapter.ActionsListener {

    public final NotificationsFragment fragment;

    public DialogActionsListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showUser(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_USER_ID", value);
        fragment.navigate(R.id.action_notificationsFragment_to_userFragment, bundle);
    }

    @Override
    public void showNotification(DialogItem dialogItem) {
        Bundle bundle = new Bundle();
        // The dialog's userId goes under the same key that showUser uses, so the details screen
        // reads it as BUNDLE_USER_ID.
        bundle.putString("BUNDLE_USER_ID", dialogItem.userId);
        fragment.navigate(R.id.action_notificationsFragment_to_notificationDetailsFragment, bundle);
    }
}
