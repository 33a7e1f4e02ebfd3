package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

/**
 * Stand-in for the app's API server (not here): the JDK's HTTP server on 127.0.0.1, keeping its
 * data in memory. Each endpoint is a POST under /api/ named as ApiService's method, with a JSON body
 * or form fields named as Api's parameters (callers fill some slots with other values; each handler
 * reads the slot the app's callers use). The device calling is named by the X-DEVICE-ID header.
 * The calls made before sign-in are signed: their value hashed with the sign a signed-out app
 * holds. A code that would go out by e-mail or SMS is printed.
 */
public final class ReplacementServer {
    /** One call: its form fields or JSON body, and the calling device. */
    public static final class Call {
        public final Map<String, String> form;
        public final JsonObject json;
        public final String deviceId;

        Call(Map<String, String> form, JsonObject json, String deviceId) {
            this.form = form;
            this.json = json;
            this.deviceId = deviceId;
        }

        public String field(String name) {
            if (json != null) {
                return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
            }
            return form.get(name);
        }
    }

    /** A reply with an HTTP status other than 200. */
    public static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Function<Call, Object>> endpoints = new HashMap<>();
    public final Store store = new Store();
    private HttpServer http;

    public ReplacementServer() {
        AccountEndpoints accounts = new AccountEndpoints(store);
        accounts.register(endpoints);
        new SignInEndpoints(store, accounts).register(endpoints);
        new MapEndpoints(store).register(endpoints);
        new LocationEndpoints(store).register(endpoints);
        new ProfileEndpoints(store).register(endpoints);
        new ContactsEndpoints(store).register(endpoints);
        new PlaceEndpoints(store).register(endpoints);
        new NotificationEndpoints(store).register(endpoints);
        new SearchEndpoints(store).register(endpoints);
        new PromptEndpoints(store).register(endpoints);
        new HistoryEndpoints(store).register(endpoints);
    }

    /** Starts on 127.0.0.1 and the given port (0 picks a free one); returns the API's base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/files/", exchange -> PlaceEndpoints.serveFile(store, exchange));
        http.start();
        store.filesUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    // A reply being written is finished first.
    public void stop() {
        http.stop(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Call call = contentType.startsWith("application/json")
                ? new Call(Map.of(), JsonParser.parseString(body).getAsJsonObject(), exchange.getRequestHeaders().getFirst("X-DEVICE-ID"))
                : contentType.startsWith("multipart/") ? new Call(parseParts(new String(raw, StandardCharsets.ISO_8859_1), contentType), null, null)
                : new Call(parseForm(body), null, exchange.getRequestHeaders().getFirst("X-DEVICE-ID"));
        int status = 200;
        String reply;
        Function<Call, Object> endpoint = endpoints.get(name);
        try {
            if (endpoint == null) {
                throw new Failure(404, "no endpoint " + name);
            }
            Object result;
            synchronized (store) {
                result = endpoint.apply(call);
            }
            reply = result instanceof String ? (String) result : gson.toJson(result);
        } catch (Failure failure) {
            status = failure.status;
            reply = failure.getMessage();
        }
        System.out.println("server: " + name + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", status == 200 && !(reply.startsWith("{") || reply.startsWith("[")) ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // Multipart parts by name, each part's bytes kept one a char (ISO-8859-1).
    private static Map<String, String> parseParts(String body, String contentType) {
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : body.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd > 0 && name > 0) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return parts;
    }

    /** The usual reply: {success, error, id, value}. */
    public static Map<String, Object> ok(String id, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("id", id);
        reply.put("value", value);
        return reply;
    }

    public static Map<String, Object> fail(String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("error", error);
        return reply;
    }

    // The sign a signed-out app holds.
    static final String APP_SIGN = "Globus100";

    // Lower-case hex of the SHA-256 of the text's UTF-8 bytes.
    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // A call made before sign-in signs the value with the app's sign, or with the sign of the
    // calling device's last user, which the app keeps after that user's session ended.
    static boolean signedOut(Store store, Call call, String value) {
        String sign = call.field("sign");
        Store.Device device = call.deviceId == null ? null : store.devices.get(call.deviceId);
        Store.User last = device == null || device.userId == null ? null : store.users.get(device.userId);
        return sign != null && (sign.equals(hash(value + APP_SIGN)) || last != null && sign.equals(hash(value + last.sign)));
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    // A user's id: a number, as the list of users nearby sends it.
    public static String newUserId() {
        return String.valueOf(ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE));
    }

    /** Runs the server until the process ends: java stubserver.ReplacementServer [port]. */
    public static void main(String[] args) throws IOException {
        System.out.println(new ReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
