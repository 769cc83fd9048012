package pharmacyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the pharmacy's web service, which can't be had here. A small HTTP server on this machine
 * serving the endpoints of the app's Retrofit interfaces with JSON in the app's wire format. Its answers
 * are computed from the seed data file (stores, pharmacy patients and their prescriptions and profiles,
 * accounts) and from what earlier calls changed, kept in memory. Messages it would send (emails, codes)
 * are printed to its log.
 *
 * Run: PharmacyServer [port] [data file]; defaults 8080 and stubs/server/pharmacy.json.
 */
public class PharmacyServer {

    /** One endpoint: the request's JSON body (or JsonNull), its path groups and query; answers JSON or bytes. */
    public interface Handler {
        Object handle(JsonElement body, Matcher path, Map<String, String> query);
    }

    private static final Gson GSON = new Gson();

    final JsonObject data;
    /** Session token → account. */
    final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;

    public PharmacyServer(int port, String dataFile) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        SecurityEndpoints.register(this);
        RegistrationEndpoints.register(this);
        DeviceAuthEndpoints.register(this);
        RefillEndpoints.register(this);
        ReminderEndpoints.register(this);
        SettingsEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
        log("pharmacy service stand-in listening on http://localhost:" + getPort());
    }

    public static void main(String[] args) throws IOException {
        new PharmacyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/pharmacy.json");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String pathPattern, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(pathPattern), handler});
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        int status = 404;
        byte[] out = new byte[0];
        String type = "application/json";
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (route[0].equals(exchange.getRequestMethod()) && m.matches()) {
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                Object answer;
                synchronized (this) {
                    answer = ((Handler) route[2]).handle(body, m, query);
                }
                status = answer == null ? 401 : 200;
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "image/png";
                } else if (answer != null) {
                    out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                }
                break;
            }
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static void log(String message) {
        System.out.println("[pharmacy] " + message);
    }

    // ---- helpers shared by the endpoints ----

    static JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("isError", false);
        return result;
    }

    static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("isError", true);
        result.addProperty("errorMessage", message);
        return result;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Milliseconds of a "/Date(ms)/" value. */
    static long millis(String date) {
        return Long.parseLong(date.substring(date.indexOf('(') + 1, date.indexOf(')')));
    }

    static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    /** A new session for the account, as the app's SecurityToken. */
    JsonObject newToken(JsonObject account, String deviceId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject securityToken = new JsonObject();
        securityToken.addProperty("token", token);
        securityToken.addProperty("deviceId", deviceId);
        return securityToken;
    }

    /** The account of a SecurityToken object (or null). */
    JsonObject account(JsonElement securityToken) {
        return securityToken == null || !securityToken.isJsonObject() ? null
                : sessions.get(str(securityToken.getAsJsonObject(), "token"));
    }

    public JsonObject findBy(String collection, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(collection)) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject store(String locationId) {
        return findBy("stores", "newTechLocationId", locationId);
    }

    JsonObject patient(String patientId) {
        return findBy("patients", "patientId", patientId);
    }

    /**
     * The pharmacy's patient with this last name, an Rx number of theirs and this date of birth (same
     * calendar day), at the given store when locationId is not null.
     */
    JsonObject matchPatient(String locationId, String lastName, String rxNumber, String dateOfBirth) {
        for (JsonElement e : data.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            boolean hasRx = false;
            for (JsonElement rx : p.getAsJsonArray("prescriptions")) {
                hasRx |= str(rx.getAsJsonObject(), "rxNumber").equals(rxNumber);
            }
            if (hasRx && str(p, "lastName").equalsIgnoreCase(lastName) && dateOfBirth != null
                    && Math.round(millis(dateOfBirth) / 86400000.0) == Math.round(millis(str(p, "dateOfBirth")) / 86400000.0)
                    && (locationId == null || locationId.equals(str(p, "locationId")))) {
                return p;
            }
        }
        return null;
    }
}
