/*
 * Carries a new place as an immutable body. latitude, longitude and radius are primitives, so they
 * are always sent and cannot be null, unlike the boxed fields of Place that a reply fills.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Creates a place; icon holds a preset icon name or an uploaded icon URL.
 */
public class CreatePlaceRequest {
    @SerializedName("userId")
    @Expose
    public final String userId;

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

    /**
     * Radius in metres, as Place describes its circle. This class takes the value as given, with
     * no range check.
     */
    @SerializedName("radius")
    @Expose
    public final int radius;

    public CreatePlaceRequest(String userId, String sign, String name, String icon, double latitude, double longitude, int radius) {
        this.userId = userId;
        this.sign = sign;
        this.name = name;
        this.icon = icon;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
