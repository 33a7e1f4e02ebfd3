/*
 * Builds the frameless contacts-permission prompt. Its description text gets LinkMovementMethod,
 * so links inside it respond to taps. Both buttons use ContactsPermissionClickListener, which
 * reads permissionHelper only on the settings path. permissionHelper must be set before that
 * button is pressed, and its fragment must be a ContactsFragment.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import find.my.cellphone.R;
import navigation.MapFragmentHolder;

public class PermissionDialogFragment extends DialogFragment {

    public View rootView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Passed with code 9 to the ScreenObserver that receives the READ_CONTACTS check result. Its
     * fragment field supplies the ContactsFragment that runs that check.
     */
    public MapFragmentHolder permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_permission, container, false);

        TextView description = rootView.findViewById(R.id.contacts_permission_info);
        // A TextView without a movement method shows links in its text but does not act on taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // Settings asks for the permission (action 1); later only dismisses the dialog.
        Button settings = rootView.findViewById(R.id.action_settings);
        settings.setOnClickListener(new ContactsPermissionClickListener(this,
                1));

        Button later = rootView.findViewById(R.id.action_later);
        later.setOnClickListener(new ContactsPermissionClickListener(this,
                DEFAULT_INDEX));

        return rootView;
    }
}
