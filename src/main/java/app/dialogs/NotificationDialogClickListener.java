/*
 * Handles the two buttons of NotificationDialogFragment. Action 0 dismisses the dialog and
 * refreshes the notifications adapter. Any other action dismisses it, then asks
 * NotificationsViewModel to remove the dialog entry and sends the result to a ResultDispatcher.
 * owner.notificationRef must hold a NotificationsFragment, a NotificationAdapter and a DialogItem,
 * because each one is cast without a check and a ClassCastException follows otherwise.
 */
package app.dialogs;

import android.view.View;

import find.my.cellphone.presentation.ui.notifications.NotificationAdapter;
import find.my.cellphone.presentation.ui.notifications.NotificationsFragment;
import find.my.cellphone.presentation.ui.notifications.NotificationsViewModel;
import lists.ListHolder;
import model.DialogItem;
import searchuser.ResultDispatcher;

public final class NotificationDialogClickListener implements View.OnClickListener {

    public final int action;
    public final NotificationDialogFragment owner;

    public NotificationDialogClickListener(NotificationDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dismiss();
                ((NotificationAdapter) owner.notificationRef.adapter).notifyDataSetChanged();
                break;
            default:
                // The dialog is dismissed before the request starts and does not wait for the
                // outcome. Success and failure are handled only by the ResultDispatcher.
                owner.dismiss();
                ListHolder notificationRef = owner.notificationRef;
                // The view model is reached through the fragment stored in the holder, so the
                // holder must have been given that fragment before the click.
                NotificationsFragment fragment = (NotificationsFragment)
                        notificationRef.fragment;
                NotificationsViewModel viewModel = fragment.mViewModel;
                DialogItem item = (DialogItem) notificationRef.item;
                // The item is removed by its partner's user id. The ResultDispatcher receives the
                // adapter, the item itself and code 2.
                viewModel
                        .removeDialog(item.userId)
                        .observe(fragment.getViewLifecycleOwner(),
                                new ResultDispatcher((NotificationAdapter) notificationRef.adapter,
                                        item,
                                        2));
                break;
        }
    }
}
