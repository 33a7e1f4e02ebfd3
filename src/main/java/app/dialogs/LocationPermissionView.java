package app.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import task.prerequisite.FragmentHolder;

/**
 * Dialog with a button per location permission, for the map screen.
 */
public class LocationPermissionView extends DialogFragment {
    public FragmentHolder callback;
    /** One button per permission, and the note shown once background location is granted. */
    public Button activityButton;
    public Button backgroundButton;
    public Button locationButton;
    public View backgroundNote;

    public void setCallback(FragmentHolder callback) {
        this.callback = callback;
    }
}
