package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.signedOut;

import java.security.SecureRandom;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * Before sign-in: whether a login has an account, verification codes, password recovery; and
 * sign-in with Google or Apple. The server cannot ask those two: the token the sign-in stand-in hands
 * out names the account (Google's id token; Apple's user id, in the identityToken slot, with the
 * e-mail in the userId slot). An account seen for the first time gets a new user.
 */
final class SignInEndpoints {
    private final Store store;
    private final AccountEndpoints accounts;
    private final SecureRandom random = new SecureRandom();

    SignInEndpoints(Store store, AccountEndpoints accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("checkIsPhoneExist", call -> exists(call, "phone"));
        endpoints.put("checkIsEmailExist", call -> exists(call, "email"));
        endpoints.put("sendCodeByEmail", call -> sendCode(call, "email"));
        endpoints.put("sendCodeByPhoneNumber", call -> sendCode(call, "phone"));
        endpoints.put("startPasswordRecoveryByEmail", call -> startRecovery(call, false));
        endpoints.put("startPasswordRecoveryByPhone", call -> startRecovery(call, true));
        endpoints.put("checkPasswordRecoveryCodeByEmail", call -> checkRecovery(call, false));
        endpoints.put("checkPasswordRecoveryCodeByPhone", call -> checkRecovery(call, true));
        endpoints.put("finishPasswordRecoveryByEmail", call -> finishRecovery(call, false));
        endpoints.put("finishPasswordRecoveryByPhone", call -> finishRecovery(call, true));
        endpoints.put("authWithGoogle", call -> signIn(call, "google", call.field("idToken"), null));
        endpoints.put("authWithApple", call -> signIn(call, "apple", call.field("identityToken"), call.field("userId")));
    }

    // value: whether an account has this phone number or e-mail.
    private Object exists(Call call, String field) {
        String login = call.field(field);
        if (!signedOut(store, call, login)) {
            return fail("Wrong sign");
        }
        boolean byPhone = field.equals("phone");
        return ok(null, store.userByEmailOrPhone(byPhone ? null : login, byPhone ? login : null) != null);
    }

    // Delivers the code the app made for a new account.
    private Object sendCode(Call call, String field) {
        String login = call.field(field);
        if (!signedOut(store, call, login)) {
            return fail("Wrong sign");
        }
        send(login, call.field("code"));
        return ok(null, null);
    }

    // Slot email carries the e-mail, or the phone number's digits.
    private User recovering(Call call, boolean byPhone) {
        String login = call.field("email");
        if (!byPhone) {
            return store.userByEmailOrPhone(login, null);
        }
        for (User user : store.users.values()) {
            if (user.phone != null && user.phone.replaceAll("\\D", "").equals(login)) {
                return user;
            }
        }
        return null;
    }

    private Object startRecovery(Call call, boolean byPhone) {
        User user = recovering(call, byPhone);
        if (user == null) {
            return fail(byPhone ? "No account with this phone number" : "No account with this e-mail");
        }
        user.recoveryCode = String.valueOf(10000 + random.nextInt(90000));
        send(byPhone ? user.phone : user.email, user.recoveryCode);
        return ok(null, null);
    }

    private User withCode(Call call, boolean byPhone) {
        User user = recovering(call, byPhone);
        return user != null && user.recoveryCode != null && user.recoveryCode.equals(call.field("code")) ? user : null;
    }

    private Object checkRecovery(Call call, boolean byPhone) {
        return withCode(call, byPhone) == null ? fail("Wrong code") : ok(null, null);
    }

    // Sets the new password and signs the user in.
    private Object finishRecovery(Call call, boolean byPhone) {
        User user = withCode(call, byPhone);
        if (user == null) {
            return fail("Wrong code");
        }
        user.password = call.field("new_password");
        user.recoveryCode = null;
        return accounts.signIn(user, call.deviceId);
    }

    // What would go out by e-mail or SMS.
    private void send(String address, String code) {
        store.sentCodes.put(address, code);
        System.out.println("server: code for " + address + ": " + code);
    }

    private Object signIn(Call call, String provider, String token, String email) {
        if (token == null) {
            return fail("Invalid " + provider + " token");
        }
        String account = provider + ":" + token;
        User user = store.users.get(store.signInAccounts.get(account));
        if (user == null) {
            user = new User();
            user.id = ReplacementServer.newUserId();
            user.name = call.field("name");
            user.email = email;
            user.sign = ReplacementServer.newId();
            store.users.put(user.id, user);
            store.signInAccounts.put(account, user.id);
        }
        return accounts.signIn(user, call.deviceId);
    }
}
