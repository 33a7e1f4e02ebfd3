package find.my.cellphone.presentation.ui.notification_details;

import androidx.lifecycle.Observer;

import app.data.Resource;

/**
 * Routes a LiveData change to one of two static handlers on the fragment. The id given at
 * construction picks the handler, so this one class serves both observed streams.
 */
public final class NotificationDetailsObserver implements Observer {

    public final int id;
    public final NotificationDetailsFragment fragment;

    public NotificationDetailsObserver(NotificationDetailsFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Id 0 goes to the dialog-details handler, and every other id goes to the user handler.
        // The value must be a Resource, or the cast throws.
        switch (id) {
            case 0:
                NotificationDetailsFragment.onDialogDetailsChanged(fragment, (Resource) obj);
                return;
            default:
                NotificationDetailsFragment.onUserChanged(fragment, (Resource) obj);
                return;
        }
    }

}
