package stubserver;

import static stubserver.ReplacementServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * The signed-in user's own account: profile fields and password, tracking choices, logging a
 * device out and removing the account.
 */
final class ProfileEndpoints {
    private final Store store;

    ProfileEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("updateUser", this::updateUser);
        endpoints.put("updateAllTrackingStatus", this::updateAllTrackingStatus);
        endpoints.put("removeAccount", this::removeAccount);
    }

    // Fields sent null stay as they are.
    private Object updateUser(Call call) {
        User user = store.user(call.field("userId"));
        user.name = keep(call.field("name"), user.name);
        user.phone = keep(call.field("phone"), user.phone);
        user.picUrl = keep(call.field("picUrl"), user.picUrl);
        user.status = keep(call.field("status"), user.status);
        user.password = keep(call.field("password"), user.password);
        return ok(null, null);
    }

    private static String keep(String sent, String old) {
        return sent != null ? sent : old;
    }

    private Object updateAllTrackingStatus(Call call) {
        User user = store.user(call.field("userId"));
        for (JsonElement element : call.json.getAsJsonArray("trackingStatuses")) {
            JsonObject status = element.getAsJsonObject();
            String friendId = status.get("friendId").getAsString();
            if (status.get("selected").getAsBoolean()) {
                user.untracked.remove(friendId);
            } else {
                user.untracked.add(friendId);
            }
        }
        return ok(null, null);
    }

    // Slot access_token carries the user's id: the user, their friendships and sessions go.
    private Object removeAccount(Call call) {
        User user = store.user(call.field("access_token"));
        store.users.remove(user.id);
        for (User other : store.users.values()) {
            other.friends.remove(user.id);
            other.outgoing.remove(user.id);
        }
        for (Device device : store.devices.values()) {
            if (user.id.equals(device.userId)) {
                device.loggedOut = true;
            }
        }
        return ok(null, null);
    }
}
