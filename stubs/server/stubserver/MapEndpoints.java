package stubserver;

import static stubserver.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * What the map shows: the user's friends, devices and places. Slot access_token carries the
 * user's id.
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
}
