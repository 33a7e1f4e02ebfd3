package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;

import collection.KeyMap;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import components.Component;
import components.ComponentFactory;

import container.RetrofitBuilder;

import extractors.ContextValueExtractor;

import find.my.cellphone.data.database.LocationDao;
import find.my.cellphone.data.database.entities.DbLocation;
import find.my.cellphone.presentation.ui.auth.AuthFragment;

import functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import messaging.IntentHandler;
import messaging.RequestCache;

import metrics.DropReason;

import priority.Priority;

import recaptcha.RecaptchaResult;

import signals.Signal;
import signals.SignalHandler;

import store.EventStore;
import store.EventStoreConfig;
import store.Function;
import store.MetadataEntry;
import store.StoredEvent;

import sync.Executable;

import transport.EventContext;

import upload.EventUploader;

import values.NamedValue;

/**
 * Shared callback. The method that is invoked, and for some methods kind, decide how owner and
 * payload are cast. Passing the wrong types throws ClassCastException.
 */
public final class MultiCallback implements OnSuccessListener, OnCompleteListener, Continuation, ComponentFactory, Consumer, Executable, Function, SignalHandler {
    public final int kind;
    public final Object owner;

    public final Object payload;

    /**
     * Forwards to owner first, then to payload; both must be SignalHandlers.
     */
    @Override
    public final void handle(Signal signal) {
        ((SignalHandler) this.owner).handle(signal);
        ((SignalHandler) this.payload).handle(signal);
    }

    /**
     * Loads up to loadBatchSize events for the context's priority, fills any remaining room from
     * other priorities, then attaches stored metadata to each event.
     */
    @Override
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.owner;
        EventContext eventContext = (EventContext) this.payload;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        ArrayList events = eventStore.loadEvents(sQLiteDatabase, eventContext, eventStore.config.loadBatchSize);
        // Other priorities are tried in Priority.values() order. Example: with a batch size of 100
        // and 70 already loaded, the next query asks for 30.
        for (Priority priority : Priority.values()) {
            if (priority != eventContext.priority) {
                int size = events.size();
                EventStoreConfig config = eventStore.config;
                int i = config.loadBatchSize - size;
                if (i <= 0) {
                    break;
                }
                events.addAll(eventStore.loadEvents(sQLiteDatabase, eventContext.withPriority(priority), i));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds a clause such as event_id IN (3,7,9) from the numeric ids.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i2 = 0; i2 < events.size(); i2++) {
            sb.append(((StoredEvent) events.get(i2)).id);
            if (i2 < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        // The cursor is closed in finally even if reading a row throws.
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // Groups the metadata rows by event id so that each event receives all of its
                // name/value pairs.
                Set set = (Set) hashMap.get(Long.valueOf(eventId));
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(Long.valueOf(eventId), set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        // Events without metadata stay as they are. The others are replaced in place, so the list
        // order is kept.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            if (hashMap.containsKey(Long.valueOf(storedEvent.id))) {
                com.bumptech.glide.f_2 builder = storedEvent.event.toBuilder();
                long id = storedEvent.id;
                for (MetadataEntry entry : (Set<MetadataEntry>) hashMap.get(Long.valueOf(id))) {
                    builder.a(entry.name, entry.value);
                }
                listIterator.set(new StoredEvent(id, storedEvent.eventContext, builder.f()));
            }
        }
        return events;
    }

    /**
     * Kind 3 pairs the payload name with a value extracted from the Context. Any other kind calls
     * component.factory inside a trace section named by payload.
     */
    @Override
    public final Object create(RetrofitBuilder retrofitBuilder) {
        switch (this.kind) {
            case 3:
                Context context = (Context) retrofitBuilder.get(Context.class);
                ContextValueExtractor extractor = (ContextValueExtractor) this.owner;
                String value = extractor.extract(context);
                return new NamedValue((String) this.payload, value);
            default:
                String str = (String) this.payload;
                Component component = (Component) this.owner;
                try {
                    Trace.beginSection(str);
                    return component.factory.create(retrofitBuilder);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 7:
                EventStore eventStore = (EventStore) ((EventUploader) this.owner).eventStore;
                Iterable iterable = (Iterable) this.payload;
                // With no ids there is nothing to delete, so no statement is run.
                if (!iterable.iterator().hasNext()) {
                    return null;
                }
                eventStore.getDatabase().compileStatement("DELETE FROM events WHERE _id in " + EventStore.joinIds(iterable)).execute();
                return null;
            default:
                EventUploader uploader = (EventUploader) this.owner;
                Map map = (Map) this.payload;
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ((EventStore) uploader.metricsStore).recordDropped((long) ((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    /**
     * Runs once the task completes, whether it succeeded, failed or was cancelled.
     */
    @Override
    public final void onComplete(Task task) {
        ((IntentHandler) this.owner).handle((Intent) this.payload);
    }

    @Override
    public final void onSuccess(Object obj) {
        AuthFragment.onRecaptchaResult((AuthFragment) this.owner, (String) this.payload, (RecaptchaResult) obj);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                LocationDao.handleLocations((LocationDao) this.owner, (List) this.payload);
                return;
            default:
                LocationDao.handleLocation((LocationDao) this.owner, (DbLocation) this.payload);
                return;
        }
    }

    /**
     * Drops the pending entry under the cache's lock, then returns the same task so the chain
     * still sees its result.
     */
    @Override
    public final Object then(Task task) {
        RequestCache cache = (RequestCache) this.owner;
        String str = (String) this.payload;
        synchronized (cache) {
            ((KeyMap) cache.pending).remove(str);
        }
        return task;
    }

    public MultiCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * The arguments are in the opposite order from the other constructor; this one requires a
     * String payload.
     */
    public MultiCallback(String payload, Object owner, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }
}
