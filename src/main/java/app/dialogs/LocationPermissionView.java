package app.dialogs;

import androidx.fragment.app.DialogFragment;

import task.prerequisite.FragmentHolder;

/**
 * Dialog with a button per location permission, for the map screen.
 */
public class LocationPermissionView extends DialogFragment {
    public FragmentHolder callback;

    public void setCallback(FragmentHolder callback) {
        this.callback = callback;
    }
}
