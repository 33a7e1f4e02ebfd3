package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

/**
 * Stand-in for Play services' parcelable geofence, the form in which geofences travel in a
 * geofence event's intent: its id and circle.
 */
public final class zzek implements Parcelable {
    public static final Creator<zzek> CREATOR = new Creator<zzek>() {
        @Override
        public zzek createFromParcel(Parcel in) {
            return new zzek(in.readString(), in.readDouble(), in.readDouble(), in.readFloat());
        }

        @Override
        public zzek[] newArray(int size) {
            return new zzek[size];
        }
    };

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;

    private zzek(String requestId, double latitude, double longitude, float radius) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /** The geofence as a marshalled parcel. */
    public static byte[] marshall(Geofence geofence) {
        Parcel parcel = Parcel.obtain();
        new zzek(geofence.requestId, geofence.latitude, geofence.longitude, geofence.radius).writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(requestId);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
