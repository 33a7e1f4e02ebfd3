/*
 * One class implements seven callback interfaces from Play services tasks, Firebase components and
 * the datatransport layer, and all its methods read the same two untyped fields. Every method
 * reads payload, and all but onComplete also read owner. kind picks a branch only inside create,
 * execute and run. The other methods ignore kind and assume fixed types for owner and payload. A
 * mismatch between kind, the interface used and the stored objects surfaces as a
 * ClassCastException at the first cast, not at construction.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;


import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;

import com.google.firebase.components.ComponentContainer;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import find.my.cellphone.data.database.LocationDao;
import find.my.cellphone.data.database.entities.DbLocation;
import find.my.cellphone.presentation.ui.auth.AuthFragment;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;


import com.google.android.gms.safetynet.SafetyNetApi;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.runtime.TransportContext;



public final class MultiCallback implements OnSuccessListener, OnCompleteListener, Continuation, ComponentFactory, Runnable, SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
    /**
     * Branch selector read only by create (3 versus other), execute (7 versus other) and run (4
     * versus other).
     */
    public final int kind;
    public final Object owner;

    public final Object payload;

    /**
     * Forwards to owner first, then to payload; both must be DeferredHandlers.
     */
    @Override
    public final void handle(Provider signal) {
        ((Deferred.DeferredHandler) this.owner).handle(signal);
        ((Deferred.DeferredHandler) this.payload).handle(signal);
    }

    /**
     * Loads a batch from the EventStore in owner for the TransportContext in payload. The argument
     * only has to pass the SQLiteDatabase cast; the result comes from eventStore.loadBatch.
     */
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.owner;
        TransportContext eventContext = (TransportContext) this.payload;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        Iterable events = eventStore.loadBatch(eventContext);
        return events;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            // Kind 3 treats owner as a VersionExtractor that reads a string from the container's
            // Context. A new LibraryVersionComponent built from payload and that string then
            // creates the instance.
            case 3:
                Context context = (Context) container.get(Context.class);
                LibraryVersionComponent.VersionExtractor extractor = (LibraryVersionComponent.VersionExtractor) this.owner;
                String value = extractor.extract(context);
                return LibraryVersionComponent.create((String) this.payload, value).getFactory().create(container);
            default:
                String str = (String) this.payload;
                Component component = (Component) this.owner;
                // Other kinds run the owner Component's own factory inside a trace section named
                // by payload. The finally block ends the section even when the factory throws, so
                // begin and end calls stay paired on this thread.
                try {
                    Trace.beginSection(str);
                    return component.getFactory().create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 7:
                EventStore eventStore = (EventStore) this.owner;
                Iterable iterable = (Iterable) this.payload;
                // With kind 7, the store is called only when the iterable has at least one
                // element.
                if (!iterable.iterator().hasNext()) {
                    return null;
                }
                eventStore.recordSuccess(iterable);
                return null;
            default:
                ClientHealthMetricsStore metricsStore = (ClientHealthMetricsStore) this.owner;
                Map map = (Map) this.payload;
                // Other kinds treat payload as a map from String key to Integer count. Each count
                // is recorded as dropped events with reason INVALID_PAYLOD; a null count fails on
                // intValue.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    metricsStore.recordLogEventDropped(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Releases the wakeful Intent in payload once the task finishes, whether it succeeded,
        // failed or was cancelled.
        WakefulBroadcastReceiver.completeWakefulIntent((Intent) this.payload);
    }

    /**
     * Passes payload as a String, together with the reCAPTCHA token response, to the fragment in
     * owner.
     */
    @Override
    public final void onSuccess(Object obj) {
        ((AuthFragment) this.owner).doRecaptchaResult((String) this.payload, (SafetyNetApi.RecaptchaTokenResponse) obj);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 4 updates from a List in payload; every other kind inserts a single DbLocation.
            case 4:
                ((LocationDao) this.owner).updateLocationListQuery((List) this.payload);
                return;
            default:
                ((LocationDao) this.owner).insertLocationQuery((DbLocation) this.payload);
                return;
        }
    }

    @Override
    public final Object then(Task task) {
        Map cache = (Map) this.owner;
        String str = (String) this.payload;
        // Removes payload's key while holding the map's own monitor, so other code that
        // synchronizes on the same map sees a consistent view. The task is returned unchanged, so
        // the chain continues with its original result.
        synchronized (cache) {
            cache.remove(str);
        }
        return task;
    }

    public MultiCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * The parameter order here is payload, owner, kind, and payload is typed as String.
     */
    public MultiCallback(String payload, Object owner, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }
}
