package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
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
        public final Set<String> friends = new LinkedHashSet<>();
        // ids of the users this one asked to be friends with
        public final Set<String> outgoing = new LinkedHashSet<>();
        // the user whose invite this one opened, who is thus willing to be a friend
        public String invitedBy;
        public final List<Map<String, Object>> places = new ArrayList<>();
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
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, Device> devices = new HashMap<>();
    // invite code -> inviting user's id
    public final Map<String, String> invites = new HashMap<>();
    // the last code sent to each e-mail address or phone number
    public final Map<String, String> sentCodes = new HashMap<>();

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
        info.put("places", user.places);
        return info;
    }
}
