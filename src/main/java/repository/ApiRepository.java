package repository;

import find.my.cellphone.data.api.Api;
import utils.ContactUtils;

/**
 * Base of the repositories: the server API, and the signs that go with each request, made from a
 * value and the user's sign.
 */
public class ApiRepository {
    public final Api api = Api.getInstance();
    public String sign;

    public ApiRepository(String sign) {
        this.sign = sign;
    }

    public static String hash(String value) {
        return ContactUtils.hash(value);
    }

    // A sign-in has no user sign yet: its sign is made from the token alone.
    public static String createAuthSign(String token) {
        return hash(token);
    }

    public String sign(String value) {
        return hash(value + sign);
    }

    public String signProfileId(String profileId) {
        return sign(profileId);
    }

    public String createToken(String value) {
        return sign(value);
    }

    public String getToken(String value) {
        return sign(value);
    }

    public String getUserSign(String profileId) {
        return sign(profileId);
    }

    public String getSignature(String profileId) {
        return sign(profileId);
    }
}
