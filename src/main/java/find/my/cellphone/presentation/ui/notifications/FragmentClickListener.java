/*
 * Forwards a view click to one of the fragment's two static click handlers, picked by the id fixed
 * at construction.
 */
package find.my.cellphone.presentation.ui.notifications;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {

    public final int id;
    public final NotificationsFragment fragment;

    public FragmentClickListener(NotificationsFragment notificationsFragment, int i) {
        this.id = i;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View v) {
        int i = this.id;
        NotificationsFragment fragment = this.fragment;
        // Id 0 means the back button, and any other id goes to the action-button handler.
        switch (i) {
            case 0:
                NotificationsFragment.onBackButtonClick(fragment, v);
                return;
            default:
                NotificationsFragment.onActionButtonClick(fragment, v);
                return;
        }
    }
}
