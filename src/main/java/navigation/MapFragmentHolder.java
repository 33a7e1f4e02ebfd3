package navigation;

import androidx.fragment.app.Fragment;

/**
 * The screen a dialog navigates on from.
 */
public final class MapFragmentHolder {
    public final Fragment fragment;
    public final int code;

    public MapFragmentHolder(Fragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }
}
