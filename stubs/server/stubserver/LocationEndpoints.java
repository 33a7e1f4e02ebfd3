package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * The users' fixes and the requests for them: asking a friend's location pushes a request to the
 * friend's devices, and the friend's next fix pushes "location updated" to each asker's devices.
 * A push waits in the device's list for the messaging stand-in to deliver it.
 */
final class LocationEndpoints {
    private final Store store;

    LocationEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("updateCoordinates", this::updateCoordinates);
        endpoints.put("getLocation", this::getLocation);
    }

    // The callers' slots: access_token the user, deviceId and latitude the coordinates, longitude
    // the device, altitude the time in seconds, timestamp the speed, geolocX the access mode. The
    // fix is the user's and the device's last location. A call without coordinates stores nothing.
    private Object updateCoordinates(Call call) {
        User user = store.user(call.field("access_token"));
        if (call.field("deviceId") == null) {
            return ok(null, null);
        }
        Device device = store.device(call.field("longitude"));
        user.latitude = device.latitude = Double.valueOf(call.field("deviceId"));
        user.longitude = device.longitude = Double.valueOf(call.field("latitude"));
        user.locationTime = device.locationTime = Long.parseLong(call.field("altitude")) * 1000;
        device.updating = false;
        user.accuracy = device.accuracy = Float.valueOf(call.field("accuracy"));
        user.speed = Float.valueOf(call.field("timestamp"));
        Map<String, Object> fix = new LinkedHashMap<>();
        fix.put("latitude", user.latitude);
        fix.put("longitude", user.longitude);
        fix.put("deviceId", device.id);
        fix.put("time", user.locationTime);
        fix.put("speed", user.speed);
        fix.put("accuracy", user.accuracy);
        fix.put("accessMode", call.field("geolocX"));
        user.fixes.add(fix);
        for (String askerId : user.askers) {
            push(store.user(askerId), "LOCATION_UPDATED", user);
        }
        user.askers.clear();
        return ok(null, null);
    }

    // Slot access_token carries the friend asked, userId the asker; a user without a subscription
    // may not ask.
    private Object getLocation(Call call) {
        User friend = store.user(call.field("access_token"));
        User asker = store.user(call.field("userId"));
        if (!asker.friends.contains(friend.id)) {
            return fail("Not a friend");
        }
        if (!asker.subscribed) {
            return fail("A subscription is needed");
        }
        friend.askers.add(asker.id);
        push(friend, "LOCATION_REQUESTED", asker);
        return ok(friend.id, null);
    }

    // To every device of the user that has a messaging token.
    private void push(User to, String type, User about) {
        for (Device device : store.devices.values()) {
            if (to.id.equals(device.userId) && device.fcmToken != null) {
                Map<String, String> data = new HashMap<>();
                data.put("type", type);
                data.put("userId", about.id);
                data.put("name", about.name);
                device.pushes.add(data);
            }
        }
    }
}
