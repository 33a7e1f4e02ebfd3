/*
 * Sends a list of TrackingStatus entries, with the user id and sign, in three final fields set
 * once.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import find.my.cellphone.data.api.models.TrackingStatus;

/**
 * Sets which friends are tracked.
 */
public class UpdateTrackingStatusRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    /**
     * The list is stored as passed, not copied, so changes the caller makes to it before
     * serialization show up in the body.
     */
    @SerializedName("trackingStatuses")
    @Expose
    public final List<TrackingStatus> trackingStatuses;

    public UpdateTrackingStatusRequest(String userId, String sign, List<TrackingStatus> trackingStatuses) {
        this.userId = userId;
        this.sign = sign;
        this.trackingStatuses = trackingStatuses;
    }
}
