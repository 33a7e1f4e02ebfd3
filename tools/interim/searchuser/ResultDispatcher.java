package searchuser;

import androidx.lifecycle.Observer;

import java.io.Serializable;

/**
 * Interim signature of the first-commit ResultDispatcher, excluded until the screens it names
 * compile (search user, users nearby, notifications): the place delete dialog observes its result
 * with it. tools/stage-sources.sh uses it only while searchuser/ResultDispatcher.java is on the
 * exclude list; it goes with that entry.
 */
public final class ResultDispatcher implements Observer {
    public ResultDispatcher(Object owner, Serializable payload, int selector) {
    }

    @Override
    public void onChanged(Object value) {
    }
}
