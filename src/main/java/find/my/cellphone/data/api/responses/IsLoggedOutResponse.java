/*
 * Holds the decoded reply that says whether the session was logged out. Gson maps "success" and
 * "error" directly and the "value" object into the nested Data holder, whose flag is read through
 * getValue().isLoggedOut(); getValue() is null when "value" is missing.
 */
package find.my.cellphone.data.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsLoggedOutResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("value")
    @Expose
    private Data value;

    public String getError() {
        return error;
    }

    public Data getValue() {
        return value;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setValue(Data value) {
        this.value = value;
    }

    public class Data{

        /**
         * This is a primitive, so a "value" object without this key reads as false rather than
         * null.
         */
        @SerializedName("isLoggedOut")
        @Expose
        private boolean isLoggedOut;

        public boolean isLoggedOut() {
            return isLoggedOut;
        }

        public void setLoggedOut(boolean loggedOut) {
            isLoggedOut = loggedOut;
        }
    }
}
