package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.signedOut;

import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * Devices, accounts, sessions, invites and friend requests.
 */
final class AccountEndpoints {
    private final Store store;

    AccountEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("createDevice", this::createDevice);
        endpoints.put("register", this::registerUser);
        endpoints.put("auth", this::auth);
        endpoints.put("isLoggedOut", this::isLoggedOut);
        endpoints.put("transferUser", this::transferUser);
        endpoints.put("getUser", this::getUser);
        endpoints.put("updateFirebaseToken", this::updateFirebaseToken);
        endpoints.put("inviteContact", this::inviteContact);
        endpoints.put("getInviter", this::getInviter);
        endpoints.put("addFriend", this::addFriend);
    }

    // Registers a device; a known id is updated.
    private Object createDevice(Call call) {
        Device device = store.device(call.field("deviceId"));
        device.name = call.field("name");
        device.os = call.field("os");
        device.osVersion = call.field("osVersion");
        device.appVersion = call.field("appVersion");
        return ok(device.id, null);
    }

    // A new account with e-mail ("noemail" for none) or phone; value is its id, id its sign.
    private Object registerUser(Call call) {
        String email = call.field("email");
        String phone = call.field("phone");
        if (!signedOut(store, call, email + call.field("password"))) {
            return fail("Wrong sign");
        }
        if (store.userByEmailOrPhone(email, phone) != null) {
            return fail("An account with this e-mail or phone exists");
        }
        User user = new User();
        user.id = ReplacementServer.newUserId();
        user.name = call.field("name");
        user.email = "noemail".equals(email) ? null : email;
        user.phone = phone;
        user.password = call.field("password");
        user.sign = ReplacementServer.newId();
        store.users.put(user.id, user);
        return signIn(user, call.deviceId);
    }

    // Signed over the e-mail ("noemail" for a phone) and the password.
    private Object auth(Call call) {
        if (!signedOut(store, call, call.field("email") + call.field("password"))) {
            return fail("Wrong sign");
        }
        User user = store.userByEmailOrPhone(call.field("email"), call.field("phone"));
        if (user == null || !user.password.equals(call.field("password"))) {
            return fail("Wrong login or password");
        }
        return signIn(user, call.deviceId);
    }

    Object signIn(User user, String deviceId) {
        if (deviceId != null) {
            Device device = store.device(deviceId);
            device.userId = user.id;
            device.loggedOut = false;
        }
        return ok(user.sign, user.id);
    }

    // Logged out: the user is unknown, or this device's session was ended.
    private Object isLoggedOut(Call call) {
        User user = store.users.get(call.field("userId"));
        Device device = store.device(call.field("deviceId"));
        boolean loggedOut = user == null || device.loggedOut && user.id.equals(device.userId);
        if (user != null && !loggedOut) {
            device.userId = user.id;
        }
        return ok(null, Map.of("isLoggedOut", loggedOut));
    }

    // Hands a known user their sign.
    private Object transferUser(Call call) {
        User user = store.users.get(call.field("access_token"));
        return user == null ? fail("Unknown user") : ok(null, user.sign);
    }

    // The user asked for: slot devId carries their id, access_token the asker's, whose settings
    // for a friend come with it.
    private Object getUser(Call call) {
        User user = store.user(call.field("devId"));
        User asker = store.users.get(call.field("access_token"));
        return asker != null && asker.friends.contains(user.id) ? store.friendInfo(asker, user) : store.userInfo(user);
    }

    // Slot deviceId carries the token, for the calling device.
    private Object updateFirebaseToken(Call call) {
        store.user(call.field("access_token"));
        store.device(call.deviceId).fcmToken = call.field("deviceId");
        return ok(null, null);
    }

    private Object inviteContact(Call call) {
        User user = store.user(call.field("userId"));
        store.invites.put(call.field("code"), user.id);
        return ok(null, call.field("code"));
    }

    // Slot access_token carries the code; value is the inviter's id. The calling device's user
    // is recorded as invited by them.
    private Object getInviter(Call call) {
        String inviterId = store.invites.get(call.field("access_token"));
        if (inviterId == null) {
            return fail("Unknown invite code");
        }
        Device device = call.deviceId == null ? null : store.devices.get(call.deviceId);
        if (device != null && device.userId != null && !device.userId.equals(inviterId)) {
            store.user(device.userId).invitedBy = inviterId;
        }
        return ok(null, inviterId);
    }

    // A request to be friends; it makes friends at once when the other user asked first or
    // invited this one.
    private Object addFriend(Call call) {
        User user = store.user(call.field("userId"));
        User friend = store.users.get(call.field("friendId"));
        if (friend == null || friend == user) {
            return fail("User not found");
        }
        if (friend.outgoing.contains(user.id) || friend.id.equals(user.invitedBy)) {
            friend.outgoing.remove(user.id);
            user.outgoing.remove(friend.id);
            user.friends.add(friend.id);
            friend.friends.add(user.id);
        } else if (!user.friends.contains(friend.id)) {
            user.outgoing.add(friend.id);
        }
        return ok(null, friend.id);
    }
}
