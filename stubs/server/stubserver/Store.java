package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The replacement server's data, in memory.
 */
public final class Store {
    public static final class User {
        public String id;
        public String name;
        public String email;
        public String phone;
        public String password;
        public String picUrl;
        public String sign;
        public Double latitude;
        public Double longitude;
        public Integer batteryLevel;
        public Float accuracy;
        public Float speed;
        // when the last location was taken, epoch milliseconds
        public Long locationTime;
        public final Set<String> friends = new LinkedHashSet<>();
        // ids of the users this one asked to be friends with
        public final Set<String> outgoing = new LinkedHashSet<>();
        // the user whose invite this one opened, who is thus willing to be a friend
        public String invitedBy;
        public final List<Map<String, Object>> places = new ArrayList<>();
        // friends this one does not track, and friends whose low battery this one is told of
        public final Set<String> untracked = new LinkedHashSet<>();
        public final Set<String> lowBatteryNotices = new LinkedHashSet<>();
        // the fixes the user's devices sent, oldest first
        public final List<Map<String, Object>> fixes = new ArrayList<>();
        // ids of the users waiting for this one's next fix
        public final Set<String> askers = new LinkedHashSet<>();
        public String status;
        // paid for a subscription, which no endpoint sells; without one the user may not ask for
        // friends' fresh locations
        public boolean subscribed;
        // conversations by the other user's id, each its messages oldest first (userIdFrom,
        // userIdTo, pic, body, date in epoch milliseconds)
        public final Map<String, List<Map<String, Object>>> conversations = new LinkedHashMap<>();
        // the password recovery code last sent to the user
        public String recoveryCode;
    }

    public static final class Device {
        public String id;
        public String name;
        public String os;
        public String osVersion;
        public String appVersion;
        public String userId;
        public String fcmToken;
        public boolean loggedOut;
        public String note;
        public boolean primary;
        public Integer batteryLevel;
        public Double latitude;
        public Double longitude;
        public Float accuracy;
        public Long locationTime;
        // pushes waiting for the messaging stand-in, each its data
        public final List<Map<String, String>> pushes = new ArrayList<>();
        // a fresh location was asked of this device, by the device askedBy
        public boolean updating;
        public String askedBy;
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, Device> devices = new HashMap<>();
    // invite code -> inviting user's id
    public final Map<String, String> invites = new HashMap<>();
    // "google:" or "apple:" and the account's token -> user id
    public final Map<String, String> signInAccounts = new HashMap<>();
    // uploaded files by name, served under filesUrl
    public final Map<String, byte[]> files = new HashMap<>();
    public String filesUrl;
    // the last code sent to each e-mail address or phone number
    public final Map<String, String> sentCodes = new HashMap<>();
    // user id -> the alert held for them (type as a number, name, body, href)
    public final Map<String, Map<String, Object>> alerts = new HashMap<>();
    // the reviews the review prompt sent, field by field
    public final List<Map<String, String>> reviews = new ArrayList<>();

    public User user(String id) {
        User user = id == null ? null : users.get(id);
        if (user == null) {
            throw new ReplacementServer.Failure(404, "unknown user " + id);
        }
        return user;
    }

    public User userByEmailOrPhone(String email, String phone) {
        for (User user : users.values()) {
            if (email != null && !"noemail".equals(email) && email.equalsIgnoreCase(user.email)
                    || phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public Device device(String id) {
        return devices.computeIfAbsent(id, key -> {
            Device device = new Device();
            device.id = key;
            return device;
        });
    }

    /** The user as the app reads it (UserInfo). */
    public Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", user.id);
        info.put("name", user.name);
        info.put("email", user.email);
        info.put("phone", user.phone);
        info.put("picUrl", user.picUrl);
        info.put("latitude", user.latitude);
        info.put("longitude", user.longitude);
        info.put("batteryLevel", user.batteryLevel);
        info.put("accuracy", user.accuracy);
        info.put("speed", user.speed);
        info.put("locationTime", user.locationTime);
        info.put("status", user.status);
        // online: the newest fix was taken in the last five minutes; locationAccess: the access
        // mode that fix was sent with
        info.put("online", user.locationTime != null && System.currentTimeMillis() - user.locationTime < 5 * 60_000);
        info.put("locationAccess", user.fixes.isEmpty() ? null : Integer.valueOf((String) user.fixes.get(user.fixes.size() - 1).get("accessMode")));
        info.put("subscribed", user.subscribed);
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> place : user.places) {
            places.add(placeInfo(place));
        }
        info.put("places", places);
        return info;
    }

    /** A friend as the viewer sees them: the user, with the viewer's settings for them. */
    public Map<String, Object> friendInfo(User viewer, User friend) {
        Map<String, Object> info = userInfo(friend);
        info.put("trackingEnabled", !viewer.untracked.contains(friend.id));
        info.put("lowBatteryNotification", viewer.lowBatteryNotices.contains(friend.id));
        info.put("updateRestricted", !viewer.subscribed);
        // the viewer's places this friend follows
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> place : viewer.places) {
            if (((List<?>) place.getOrDefault("followers", List.of())).contains(friend.id)) {
                places.add(placeInfo(place));
            }
        }
        info.put("places", places);
        return info;
    }

    /** A place as the app reads it: "followers" holds user ids, sent as the users' names. */
    public Map<String, Object> placeInfo(Map<String, Object> place) {
        Map<String, Object> info = new HashMap<>(place);
        List<Map<String, Object>> followers = new ArrayList<>();
        for (Object id : (Iterable<?>) place.getOrDefault("followers", List.of())) {
            User follower = users.get(id);
            if (follower != null) {
                followers.add(Map.of("id", follower.id, "name", String.valueOf(follower.name)));
            }
        }
        info.put("followers", followers);
        return info;
    }
}
