package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * What the map shows: the user's friends, devices and places, and what its sheets change. Slot
 * access_token carries the user's id, unless a handler says otherwise.
 */
final class MapEndpoints {
    private final Store store;

    MapEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("getFriends", this::getFriends);
        endpoints.put("getDevices", this::getDevices);
        endpoints.put("getPlaces", this::getPlaces);
        endpoints.put("updateUserTrackingStatus", call -> setFlag(call, store.user(call.field("access_token")).untracked,
                "0".equals(call.field("newStatus"))));
        endpoints.put("setBatteryNotifications", call -> setFlag(call, store.user(call.field("access_token")).lowBatteryNotices,
                Boolean.parseBoolean(call.field("new_status"))));
        endpoints.put("updateDeviceLocation", this::updateDeviceLocation);
        endpoints.put("setDeviceNote", call -> setNote(call, call.field("note")));
        endpoints.put("deleteDeviceNote", call -> setNote(call, null));
        endpoints.put("setPrimary", this::setPrimary);
        endpoints.put("exit", this::exit);
    }

    private Object getFriends(Call call) {
        User user = store.user(call.field("access_token"));
        List<Map<String, Object>> friends = new ArrayList<>();
        for (String id : user.friends) {
            friends.add(store.friendInfo(user, store.user(id)));
        }
        return friends;
    }

    // The devices signed in to the user's account.
    private Object getDevices(Call call) {
        User user = store.user(call.field("access_token"));
        List<Device> devices = new ArrayList<>();
        for (Device device : store.devices.values()) {
            if (user.id.equals(device.userId) && !device.loggedOut) {
                devices.add(device);
            }
        }
        return ok(null, devices);
    }

    private Object getPlaces(Call call) {
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> place : store.user(call.field("access_token")).places) {
            places.add(store.placeInfo(place));
        }
        return places;
    }

    // Slot userId carries the friend's id: the set holds the friends for whom the flag is set.
    private Object setFlag(Call call, Set<String> friends, boolean set) {
        String friendId = store.user(call.field("userId")).id;
        if (set) {
            friends.add(friendId);
        } else {
            friends.remove(friendId);
        }
        return ok(friendId, null);
    }

    // A device of the user's account: the fields name the user and the device.
    private Device ownDevice(Call call, String userField, String deviceField) {
        Device device = store.devices.get(call.field(deviceField));
        if (device == null || !store.user(call.field(userField)).id.equals(device.userId)) {
            throw new ReplacementServer.Failure(404, "unknown device " + call.field(deviceField));
        }
        return device;
    }

    // The request is pushed to the target device; slot deviceId names the asking device, which
    // the target's next fix tells (LocationEndpoints).
    private Object updateDeviceLocation(Call call) {
        Device device = ownDevice(call, "userId", "targetDeviceId");
        device.updating = true;
        device.askedBy = call.field("deviceId");
        User owner = store.user(device.userId);
        LocationEndpoints.push(device, "LOCATION_REQUESTED", owner.id, owner.name);
        return ok(null, null);
    }

    private Object setNote(Call call, String note) {
        ownDevice(call, "userId", "deviceId").note = note;
        return ok(null, null);
    }

    private Object setPrimary(Call call) {
        Device primary = ownDevice(call, "userId", "deviceId");
        for (Device device : store.devices.values()) {
            if (primary.userId.equals(device.userId)) {
                device.primary = device == primary;
            }
        }
        return ok(null, null);
    }

    // Signs the given device out of the user's account.
    private Object exit(Call call) {
        ownDevice(call, "access_token", "deviceId").loggedOut = true;
        return ok(null, null);
    }
}
