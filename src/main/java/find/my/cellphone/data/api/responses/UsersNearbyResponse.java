/*
 * Holds a decoded reply listing nearby users. Gson maps "success", "id" and "error" directly and
 * turns each element of the "value" array into a UserNearby record. The nested class is static, so
 * it can be built without an outer reply, and its accessors, like the outer ones, only read or
 * replace the decoded fields.
 */
package find.my.cellphone.data.api.responses;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsersNearbyResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("error")
    @Expose
    private String error;

    /**
     * This is null when the reply has no "value" key, while an empty JSON array gives an empty
     * list.
     */
    @SerializedName("value")
    @Expose
    private List<UserNearby> userList;

    public String getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public List<UserNearby> getUserList() {
        return userList;
    }

    public Boolean isSuccess() {
        return success;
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

    public void setUserList(List<UserNearby> userList) {
        this.userList = userList;
    }

    public static class UserNearby{

        @SerializedName("avatarUrl")
        @Expose
        private String avatarUrl;

        /**
         * Whole meters held as an Integer, so a fractional JSON number such as 12.5 makes Gson
         * fail to parse it rather than round it.
         */
        @SerializedName("distanceMeters")
        @Expose
        private Integer distanceMeters;

        /**
         * The user id is a Long here, unlike the String ids of the outer replies.
         */
        @SerializedName("id")
        @Expose
        private Long id;

        /**
         * As a Long, values past 2147483647 still fit; the field is null when the key is missing.
         */
        @SerializedName("lastActivityTimestamp")
        @Expose
        private Long lastActivityTimestamp;

        @SerializedName("name")
        @Expose
        private String name;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public Integer getDistanceMeters() {
            return distanceMeters;
        }

        public Long getId() {
            return id;
        }

        public Long getLastActivityTimestamp() {
            return lastActivityTimestamp;
        }

        public String getName() {
            return name;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setDistanceMeters(Integer distanceMeters) {
            this.distanceMeters = distanceMeters;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setLastActivityTimestamp(Long lastActivityTimestamp) {
            this.lastActivityTimestamp = lastActivityTimestamp;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
