package stubserver;

import static stubserver.ReplacementServer.ok;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * The contacts tab: the user's friends and friend requests, the users among the phone numbers of
 * the phone's contacts, and ending a friendship or a request. Asking and accepting is
 * AccountEndpoints' addFriend.
 */
final class ContactsEndpoints {
    private final Store store;

    ContactsEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("getContacts", this::getContacts);
        endpoints.put("removeFriend", this::removeFriend);
    }

    // Each user with their "friendState".
    private Object getContacts(Call call) {
        User user = store.user(call.field("userId"));
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (String id : user.friends) {
            contacts.add(contact(store.friendInfo(user, store.user(id)), "FRIEND"));
        }
        for (String id : user.outgoing) {
            contacts.add(contact(store.userInfo(store.user(id)), "OUTGOING_REQUEST"));
        }
        Set<String> phones = new HashSet<>();
        if (call.json.has("phones")) {
            for (JsonElement phone : call.json.getAsJsonArray("phones")) {
                phones.add(digits(phone.getAsString()));
            }
        }
        for (User other : store.users.values()) {
            if (other == user || user.friends.contains(other.id) || user.outgoing.contains(other.id)) {
                continue;
            }
            if (other.outgoing.contains(user.id)) {
                contacts.add(contact(store.userInfo(other), "INCOMING_REQUEST"));
            } else if (other.phone != null && phones.contains(digits(other.phone))) {
                contacts.add(contact(store.userInfo(other), "NOT_FRIEND"));
            }
        }
        return contacts;
    }

    private static Map<String, Object> contact(Map<String, Object> info, String state) {
        info.put("friendState", state);
        return info;
    }

    static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    // Ends the friendship of the two users, and each one's request to the other.
    private Object removeFriend(Call call) {
        User user = store.user(call.field("userId"));
        String friendId = call.field("friendId");
        user.friends.remove(friendId);
        user.outgoing.remove(friendId);
        User friend = store.users.get(friendId);
        if (friend != null) {
            friend.friends.remove(user.id);
            friend.outgoing.remove(user.id);
        }
        return ok(null, friendId);
    }
}
