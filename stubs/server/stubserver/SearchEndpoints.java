package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * Finding users: by exact e-mail or phone number, each with the asker's friendship state, and the
 * users whose last fix lies near the asker's. Invites are AccountEndpoints'.
 */
final class SearchEndpoints {
    // how far "nearby" reaches
    private static final double NEARBY_METERS = 10_000;

    private final Store store;

    SearchEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("searchUser", this::searchUser);
        endpoints.put("usersNearby", this::usersNearby);
    }

    // Phone numbers match by their digits.
    private Object searchUser(Call call) {
        User asker = store.user(call.field("userId"));
        String email = call.field("email");
        String phone = call.field("phone") == null ? null : ContactsEndpoints.digits(call.field("phone"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (User user : store.users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)
                    || phone != null && user.phone != null && phone.equals(ContactsEndpoints.digits(user.phone))) {
                Map<String, Object> info = store.userInfo(user);
                info.put("friendState", asker.friends.contains(user.id) ? "FRIEND"
                        : asker.outgoing.contains(user.id) ? "OUTGOING_REQUEST"
                        : user.outgoing.contains(asker.id) ? "INCOMING_REQUEST" : "NOT_FRIEND");
                found.add(info);
            }
        }
        return found;
    }

    // Slot access_token carries the asker. Each user near the asker's last fix, with the whole
    // metres between the two fixes; ids are numbers here.
    private Object usersNearby(Call call) {
        User asker = store.user(call.field("access_token"));
        if (asker.latitude == null || asker.longitude == null) {
            return fail("Your location is not known yet");
        }
        List<Map<String, Object>> nearby = new ArrayList<>();
        for (User user : store.users.values()) {
            if (user == asker || user.latitude == null || user.longitude == null) {
                continue;
            }
            double meters = meters(asker.latitude, asker.longitude, user.latitude, user.longitude);
            if (meters <= NEARBY_METERS) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", Long.valueOf(user.id));
                info.put("name", user.name);
                info.put("avatarUrl", user.picUrl);
                info.put("distanceMeters", (int) Math.round(meters));
                info.put("lastActivityTimestamp", user.locationTime);
                nearby.add(info);
            }
        }
        return ok(null, nearby);
    }

    // The great-circle distance on a sphere of the earth's mean radius.
    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }
}
