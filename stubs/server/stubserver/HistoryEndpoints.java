package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.Device;
import stubserver.Store.User;

/**
 * Where the users have been, from the fixes their devices sent (LocationEndpoints): the history of
 * the user or of a friend, of one of the user's devices, and a friend's favourite places in a
 * period. Slot access_token carries the asking user's id.
 */
final class HistoryEndpoints {
    // the statistics' periods by their tab's index, in days: week, month, year
    private static final long[] PERIOD_DAYS = {7, 30, 365};
    // a fix this near to a favourite place's centre, in metres, is at that place
    private static final double PLACE_RADIUS = 500;

    private final Store store;

    HistoryEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("getUserHistory", this::getUserHistory);
        endpoints.put("getDeviceHistory", this::getDeviceHistory);
        endpoints.put("getFavoriteLocations", this::getFavoriteLocations);
    }

    // The user named in the field, if the asker may see where they were: the asker or a friend.
    private User visible(Call call, String field) {
        User asker = store.user(call.field("access_token"));
        User user = store.user(call.field(field));
        if (user != asker && !asker.friends.contains(user.id)) {
            throw new ReplacementServer.Failure(403, "Not a friend");
        }
        return user;
    }

    // Each fix as the user was then, oldest first; a friend comes marked updateRestricted for an
    // asker without a subscription, as everywhere.
    private Object getUserHistory(Call call) {
        User asker = store.user(call.field("access_token"));
        User user = visible(call, "target_user_id");
        Map<String, Object> info = user == asker ? store.userInfo(user) : store.friendInfo(asker, user);
        List<Map<String, Object>> history = new ArrayList<>();
        for (Map<String, Object> fix : user.fixes) {
            Map<String, Object> entry = new HashMap<>(info);
            entry.putAll(point(fix));
            entry.put("locationTime", fix.get("time"));
            history.add(entry);
        }
        return history;
    }

    private static Map<String, Object> point(Map<String, Object> fix) {
        Map<String, Object> point = new HashMap<>();
        for (String key : new String[]{"latitude", "longitude", "speed", "accuracy"}) {
            point.put(key, fix.get(key));
        }
        return point;
    }

    // The fixes one of the asker's devices sent, oldest first.
    private Object getDeviceHistory(Call call) {
        User user = store.user(call.field("access_token"));
        Device device = store.devices.get(call.field("deviceId"));
        if (device == null || !user.id.equals(device.userId)) {
            return fail("Unknown device");
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> fix : user.fixes) {
            if (device.id.equals(fix.get("deviceId"))) {
                Map<String, Object> point = point(fix);
                point.put("date", fix.get("time"));
                points.add(point);
            }
        }
        return ok(device.id, points);
    }

    // Slot deviceId carries the friend, limit the period. A fix of the period joins the first place
    // whose centre lies within PLACE_RADIUS of it, else starts one; each place is sent as its centre
    // (x the latitude, y the longitude) and its share of the period's fixes.
    private Object getFavoriteLocations(Call call) {
        User user = visible(call, "deviceId");
        long since = System.currentTimeMillis() - PERIOD_DAYS[Integer.parseInt(call.field("limit"))] * 86_400_000L;
        // per place: the sums of its fixes' latitudes and longitudes, and their count
        List<double[]> places = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> fix : user.fixes) {
            if ((Long) fix.get("time") < since) {
                continue;
            }
            double latitude = (Double) fix.get("latitude");
            double longitude = (Double) fix.get("longitude");
            double[] place = places.stream().filter(p -> Math.hypot(p[0] / p[2] - latitude,
                    (p[1] / p[2] - longitude) * Math.cos(Math.toRadians(latitude))) * 111_320 <= PLACE_RADIUS)
                    .findFirst().orElse(null);
            if (place == null) {
                places.add(place = new double[3]);
            }
            place[0] += latitude;
            place[1] += longitude;
            place[2]++;
            total++;
        }
        List<Map<String, Object>> centroids = new ArrayList<>();
        for (double[] place : places) {
            centroids.add(Map.of("x", place[0] / place[2], "y", place[1] / place[2], "percentage", place[2] / total));
        }
        Map<String, Object> reply = ok(user.id, null);
        reply.put("Centroids", centroids);
        return reply;
    }
}
