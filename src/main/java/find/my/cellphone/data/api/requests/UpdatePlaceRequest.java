/*
 * Carries the full new state of a place as an immutable body. The coordinates and radius are
 * primitives that are always sent, so even a partial change needs the old values passed back in.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Changes a place; icon holds a preset icon name or an uploaded icon URL.
 */
public class UpdatePlaceRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

    /**
     * Identifies which existing place changes. It sits second in the constructor, after userId and
     * before sign.
     */
    @SerializedName("placeId")
    @Expose
    public final String placeId;

    @SerializedName("sign")
    @Expose
    public final String sign;

    @SerializedName("name")
    @Expose
    public final String name;

    @SerializedName("icon")
    @Expose
    public final String icon;

    @SerializedName("latitude")
    @Expose
    public final double latitude;

    @SerializedName("longitude")
    @Expose
    public final double longitude;

    @SerializedName("radius")
    @Expose
    public final int radius;

    public UpdatePlaceRequest(String userId, String placeId, String sign, String name, String icon, double latitude, double longitude, int radius) {
        this.userId = userId;
        this.placeId = placeId;
        this.sign = sign;
        this.name = name;
        this.icon = icon;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
