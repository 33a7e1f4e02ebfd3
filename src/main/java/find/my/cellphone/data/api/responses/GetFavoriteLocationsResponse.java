/*
 * Holds one decoded reply about favorite places. Gson fills the centroid list from the capitalised
 * "Centroids" key and the distance from "TotalDistancePassedInMeters", while id, success and error
 * use the lower-case keys of the other replies; the accessors only read and replace the fields.
 */
package find.my.cellphone.data.api.responses;

import find.my.cellphone.data.api.models.Centroid;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFavoriteLocationsResponse {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The capital letter must match the JSON exactly, because Gson matches names case-sensitively;
     * a "centroids" key would leave this null.
     */
    @SerializedName("Centroids")
    @Expose
    private List<Centroid> centroidList;

    /**
     * As an Integer this is null when the key is absent, and a number above 2147483647 cannot be
     * parsed into it.
     */
    @SerializedName("TotalDistancePassedInMeters")
    @Expose
    private Integer totalDistancePassedInMeters;

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    public List<Centroid> getCentroidList() {
        return centroidList;
    }

    public String getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public Integer getTotalDistancePassedInMeters() {
        return totalDistancePassedInMeters;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setCentroidList(List<Centroid> centroidList) {
        this.centroidList = centroidList;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTotalDistancePassedInMeters(Integer totalDistancePassedInMeters) {
        this.totalDistancePassedInMeters = totalDistancePassedInMeters;
    }

}
