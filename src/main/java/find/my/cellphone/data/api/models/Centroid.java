/*
 * Gson model of one centroid point. x, y and percentage are read from JSON keys of the same names
 * and stay null when a key is missing. The getters return the fields unchanged.
 */
package find.my.cellphone.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A frequently visited spot and its share of the time.
 */
public class Centroid {
    @SerializedName("x") @Expose public Double x;
    @SerializedName("y") @Expose public Double y;
    @SerializedName("percentage") @Expose public Double percentage;

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getPercentage() {
        return percentage;
    }
}
