package searchuser;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.presentation.ui.notifications.NotificationAdapter;
import model.DialogItem;

import java.io.Serializable;

/**
 * Interim form of the first-commit ResultDispatcher, excluded until the screens it names compile
 * (search user, users nearby): the place delete dialog observes its result with it, and case 2, the
 * notification delete, is as the real file has it. tools/stage-sources.sh uses it only while
 * searchuser/ResultDispatcher.java is on the exclude list; it goes with that entry.
 */
public final class ResultDispatcher implements Observer {
    public final int selector;
    public final Object owner;
    public final Serializable payload;

    public ResultDispatcher(Object owner, Serializable payload, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onChanged(Object value) {
        Resource result = (Resource) value;
        if (selector == 2 && result.status == 2) {
            ((NotificationAdapter) owner).remove((DialogItem) payload);
        } else if (selector == 2 && result.status == 4) {
            ((NotificationAdapter) owner).notifyDataSetChanged();
        }
    }
}
