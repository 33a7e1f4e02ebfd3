/*
 * Passes swipe-to-delete events and a plain callback on to the fragment's static handlers.
 */
package find.my.cellphone.presentation.ui.notifications;

import callbacks.Callback;

import find.my.cellphone.presentation.views.swipe_delete.SwipeCallback;

import model.DialogItem;

public final class SwipeActionsHandler implements SwipeCallback.ActionsListener, Callback {

    public final NotificationsFragment fragment;

    public SwipeActionsHandler(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(Object item) {
        // The swiped item must be a DialogItem, or the cast throws.
        NotificationsFragment.onDialogSwiped(fragment, (DialogItem) item);
    }

    @Override
    public void call() {
        NotificationsFragment.onCallback(fragment);
    }
}
