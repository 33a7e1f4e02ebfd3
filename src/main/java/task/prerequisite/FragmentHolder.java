package task.prerequisite;

import androidx.fragment.app.Fragment;

/**
 * A screen and the dialog it opened, for the dialog's results.
 */
public final class FragmentHolder {
    public final int code;
    public final Fragment owner;
    public final Object view;

    public FragmentHolder(int code, Fragment owner, Object view) {
        this.code = code;
        this.owner = owner;
        this.view = view;
    }
}
