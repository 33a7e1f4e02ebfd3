/*
 * Pairs one friend id with a tracked flag. Both fields are final and set only through the
 * constructor, and a list of these forms the body of UpdateTrackingStatusRequest.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a friend is tracked.
 */
public class TrackingStatus {
    @SerializedName("friendId") @Expose public final String friendId;
    @SerializedName("selected") @Expose public final boolean selected;

    public TrackingStatus(String friendId, boolean selected) {
        this.friendId = friendId;
        this.selected = selected;
    }
}
