/*
 * Builds sign-in and registration bodies through four factory methods that all go through one
 * private builder. The factory chosen decides the mode. Login variants pass a null name, email
 * variants pass a null phone, and phone variants pass a null email.
 */
package find.my.cellphone.data.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signs in or registers with e-mail or phone and password. An account without e-mail sends
 * "noemail"; the name is set only when registering.
 */
public class AuthRegisterRequest {
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("email")
    @Expose
    public String email = "noemail";

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("sign")
    @Expose
    public String sign;

    private static AuthRegisterRequest of(String name, String email, String phone, String password, String sign) {
        AuthRegisterRequest request = new AuthRegisterRequest();
        request.name = name;
        // The default is overwritten only when an email was given. For example, registerByPhone
        // passes null here, so email keeps its default.
        if (email != null) {
            request.email = email;
        }
        request.phone = phone;
        request.password = password;
        request.sign = sign;
        return request;
    }

    public static AuthRegisterRequest loginByEmail(String email, String password, String sign) {
        return of(null, email, null, password, sign);
    }

    public static AuthRegisterRequest loginByPhone(String phone, String password, String sign) {
        return of(null, null, phone, password, sign);
    }

    public static AuthRegisterRequest registerByEmail(String name, String email, String password, String sign) {
        return of(name, email, null, password, sign);
    }

    public static AuthRegisterRequest registerByPhone(String name, String phone, String password, String sign) {
        return of(name, null, phone, password, sign);
    }
}
