package app.listeners;

import androidx.lifecycle.Observer;

/**
 * Interim signature of the first-commit ScreenObserver, excluded until the screens its cases name
 * compile: ContactsPermissionClickListener names it. It observes nothing here; it goes with that
 * exclude-list entry.
 */
public final class ScreenObserver implements Observer<Object> {
    public ScreenObserver(Object target, int actionId) {
    }

    @Override
    public void onChanged(Object value) {
    }
}
