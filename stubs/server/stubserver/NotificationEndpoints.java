package stubserver;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * Notifications: the user's conversations with other users (Store.User.conversations), listed,
 * read and deleted, their times as the app reads them. No endpoint creates one.
 */
final class NotificationEndpoints {
    private final Store store;

    NotificationEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("getDialogs", this::getDialogs);
        endpoints.put("getDialogDetails", this::getDialogDetails);
        endpoints.put("removeDialog", this::removeDialog);
    }

    // One a conversation: the other user and the last message.
    private Object getDialogs(Call call) {
        List<Map<String, Object>> dialogs = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> conversation : store.user(call.field("access_token")).conversations.entrySet()) {
            User other = store.users.get(conversation.getKey());
            List<Map<String, Object>> messages = conversation.getValue();
            Map<String, Object> last = messages.isEmpty() ? Map.of() : messages.get(messages.size() - 1);
            Map<String, Object> dialog = new HashMap<>();
            dialog.put("userId", conversation.getKey());
            dialog.put("username", other == null ? null : other.name);
            dialog.put("picUrl", other == null ? null : other.picUrl);
            dialog.put("lastMessage", last.get("body"));
            dialog.put("lastTime", serverTime(last.get("date")));
            dialogs.add(dialog);
        }
        return dialogs;
    }

    // Slot userId carries the other user's id; all the messages, oldest first.
    private Object getDialogDetails(Call call) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> message : store.user(call.field("access_token")).conversations.getOrDefault(call.field("userId"), List.of())) {
            Map<String, Object> sent = new HashMap<>(message);
            sent.put("date", serverTime(message.get("date")));
            messages.add(sent);
        }
        return messages;
    }

    // A time as the app reads the server's: "yyyy-MM-dd HH:mm:ss", wall-clock time at UTC+04:00.
    private static String serverTime(Object epochMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+04:00"));
        return epochMillis == null ? null : format.format(new Date((Long) epochMillis));
    }

    // Slot userId carries the other user's id; the other user keeps their side.
    private Object removeDialog(Call call) {
        String userId = call.field("userId");
        return store.user(call.field("access_token")).conversations.remove(userId) != null ? ok(null, userId) : fail("No such conversation");
    }
}
