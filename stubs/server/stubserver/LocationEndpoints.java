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
 * friend's devices, and the friend's next fix pushes "location updated" to each asker's devices;
 * asking one of the user's devices (MapEndpoints) pushes the request to that device, whose next
 * fix pushes "location updated" to the asking device.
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
    // fixes stay oldest first; the newest is the user's and the device's last location, so a fix
    // sent late from the offline queue does not replace a newer one. A call without coordinates
    // stores nothing.
    private Object updateCoordinates(Call call) {
        User user = store.user(call.field("access_token"));
        if (call.field("deviceId") == null) {
            return ok(null, null);
        }
        Device device = store.device(call.field("longitude"));
        double latitude = Double.parseDouble(call.field("deviceId"));
        double longitude = Double.parseDouble(call.field("latitude"));
        long time = Long.parseLong(call.field("altitude")) * 1000;
        float speed = Float.parseFloat(call.field("timestamp"));
        float accuracy = Float.parseFloat(call.field("accuracy"));
        if (user.locationTime == null || time >= user.locationTime) {
            user.latitude = latitude;
            user.longitude = longitude;
            user.locationTime = time;
            user.accuracy = accuracy;
            user.speed = speed;
        }
        if (device.locationTime == null || time >= device.locationTime) {
            device.latitude = latitude;
            device.longitude = longitude;
            device.locationTime = time;
            device.accuracy = accuracy;
        }
        Map<String, Object> fix = new LinkedHashMap<>();
        fix.put("latitude", latitude);
        fix.put("longitude", longitude);
        fix.put("deviceId", device.id);
        fix.put("time", time);
        fix.put("speed", speed);
        fix.put("accuracy", accuracy);
        fix.put("accessMode", call.field("geolocX"));
        int at = user.fixes.size();
        while (at > 0 && (Long) user.fixes.get(at - 1).get("time") > time) {
            at--;
        }
        user.fixes.add(at, fix);
        for (String askerId : user.askers) {
            push(store.user(askerId), "LOCATION_UPDATED", user);
        }
        user.askers.clear();
        // The device that asked this one for a fresh location is told, with no user to fetch ("-1").
        Device asker = device.updating ? store.devices.get(device.askedBy) : null;
        if (asker != null) {
            push(asker, "LOCATION_UPDATED", "-1", device.note != null ? device.note : device.name);
        }
        device.updating = false;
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
            if (to.id.equals(device.userId)) {
                push(device, type, about.id, about.name);
            }
        }
    }

    static void push(Device to, String type, String userId, String name) {
        if (to.fcmToken != null) {
            Map<String, String> data = new HashMap<>();
            data.put("type", type);
            data.put("userId", userId);
            data.put("name", name);
            to.pushes.add(data);
        }
    }
}
