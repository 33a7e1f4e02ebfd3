package find.my.cellphone.data.api.responses;

import json.FieldMarker;
import json.JsonKey;

public class IsLoggedOutResponse {

    @JsonKey("success")
    @FieldMarker
    private Boolean success;

    @JsonKey("error")
    @FieldMarker
    private String error;

    @JsonKey("value")
    @FieldMarker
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

    /**
     * Data is an inner, non-static class, so every instance needs an enclosing
     * IsLoggedOutResponse, unlike the static UserNearby.
     */
    public class Data{

        @JsonKey("isLoggedOut")
        @FieldMarker
        private boolean isLoggedOut;

        public boolean isLoggedOut() {
            return isLoggedOut;
        }

        public void setLoggedOut(boolean loggedOut) {
            isLoggedOut = loggedOut;
        }
    }
}
