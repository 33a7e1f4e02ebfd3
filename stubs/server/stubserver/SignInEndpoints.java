package stubserver;

import static stubserver.ReplacementServer.fail;

import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * Sign-in with Google or Apple. The server cannot ask them: the token the sign-in stand-in hands
 * out names the account (Google's id token; Apple's user id, in the identityToken slot, with the
 * e-mail in the userId slot). An account seen for the first time gets a new user.
 */
final class SignInEndpoints {
    private final Store store;
    private final AccountEndpoints accounts;

    SignInEndpoints(Store store) {
        this.store = store;
        accounts = new AccountEndpoints(store);
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("authWithGoogle", call -> signIn(call, "google", call.field("idToken"), null));
        endpoints.put("authWithApple", call -> signIn(call, "apple", call.field("identityToken"), call.field("userId")));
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
