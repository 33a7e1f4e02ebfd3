package stubserver;

import static stubserver.ReplacementServer.ok;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer.Call;
import stubserver.Store.User;

/**
 * The user's places (each in its owner's list, with the ids of the friends following it) and
 * uploaded files, which /files/ serves back, as it serves a plain placeholder image for each preset
 * place icon (/files/_default_icons/...). Slots hold what the app's callers put in them:
 * addUserToPlace and removeUserFromPlace send the owner's id, the place id in userId and the
 * friend's id last; removePlace sends the place id in access_token.
 */
final class PlaceEndpoints {
    private final Store store;

    PlaceEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Call, Object>> endpoints) {
        endpoints.put("createPlace", this::createPlace);
        endpoints.put("updatePlace", this::updatePlace);
        endpoints.put("addUserToPlace", call -> follow(call, call.field("deviceId"), true));
        endpoints.put("removeUserFromPlace", call -> follow(call, call.field("addedUserDevId"), false));
        endpoints.put("removePlace", this::removePlace);
        endpoints.put("uploadFile", this::uploadFile);
    }

    // value is the new place's id.
    private Object createPlace(Call call) {
        Map<String, Object> place = new HashMap<>();
        place.put("id", ReplacementServer.newId());
        place.put("followers", new ArrayList<>());
        store.user(call.field("userId")).places.add(edit(place, call));
        return ok(null, place.get("id"));
    }

    private Object updatePlace(Call call) {
        edit(place(store.user(call.field("userId")), call.field("placeId")), call);
        return ok(null, null);
    }

    private static Map<String, Object> edit(Map<String, Object> place, Call call) {
        place.put("name", call.field("name"));
        place.put("picUrl", call.field("icon"));
        place.put("latitude", Double.valueOf(call.field("latitude")));
        place.put("longitude", Double.valueOf(call.field("longitude")));
        place.put("radius", Integer.valueOf(call.field("radius")));
        return place;
    }

    @SuppressWarnings("unchecked")
    private Object follow(Call call, String friendId, boolean follows) {
        store.user(friendId);
        List<Object> followers = (List<Object>) place(store.user(call.field("access_token")), call.field("userId")).get("followers");
        followers.remove(friendId);
        if (follows) {
            followers.add(friendId);
        }
        return ok(null, null);
    }

    private Object removePlace(Call call) {
        for (User user : store.users.values()) {
            if (user.places.removeIf(place -> place.get("id").equals(call.field("access_token")))) {
                return ok(null, null);
            }
        }
        throw new ReplacementServer.Failure(404, "unknown place " + call.field("access_token"));
    }

    // The reply is the file's URL, as plain text.
    private Object uploadFile(Call call) {
        String name = ReplacementServer.newId() + ".jpg";
        store.files.put(name, call.field("file").getBytes(StandardCharsets.ISO_8859_1));
        return store.filesUrl + name;
    }

    // The place of the owner's with this id, made editable where it stands.
    private static Map<String, Object> place(User owner, String id) {
        for (int i = 0; i < owner.places.size(); i++) {
            if (owner.places.get(i).get("id").equals(id)) {
                Map<String, Object> place = new HashMap<>(owner.places.get(i));
                place.put("followers", new ArrayList<>((List<?>) place.getOrDefault("followers", List.of())));
                owner.places.set(i, place);
                return place;
            }
        }
        throw new ReplacementServer.Failure(404, "unknown place " + id);
    }

    static void serveFile(Store store, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
        }
        if (bytes == null && name.startsWith("_default_icons/")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.getHSBColor((name.hashCode() >>> 8 & 0xff) / 255f, 0.6f, 0.8f));
            graphics.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }
}
