package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * What the map prompts with: the alert the server holds for a user, handed out once, and the
 * reviews the review prompt sends (a JSON body; approved when its rating is 1 to 5).
 */
final class PromptEndpoints {
    private final Store store;

    PromptEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("getUserAlert", this::getUserAlert);
        endpoints.put("submitReview", this::submitReview);
    }

    // Slot access_token carries the user's id; an empty type means no alert.
    private Object getUserAlert(Call call) {
        User user = store.user(call.field("access_token"));
        Map<String, Object> alert = store.alerts.remove(user.id);
        if (alert == null) {
            return Map.of("type", "", "error", "No alert");
        }
        Map<String, Object> reply = new HashMap<>(alert);
        reply.put("userId", user.id);
        return reply;
    }

    private Object submitReview(Call call) {
        Map<String, String> review = new HashMap<>();
        for (String key : call.json.keySet()) {
            review.put(key, call.field(key));
        }
        store.reviews.add(review);
        int rating = Integer.parseInt(review.get("rating"));
        return Map.of("approved", rating >= 1 && rating <= 5);
    }
}
