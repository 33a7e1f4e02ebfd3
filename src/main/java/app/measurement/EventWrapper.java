/*
 * Holds one measurement event object in a final field that is fixed at construction.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzdv;

public final class EventWrapper {
    public final zzdv event;
    public EventWrapper(zzdv event) {
        this.event = event;
    }
}
