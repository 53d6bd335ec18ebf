/*
 * Stand-in for the app's own backend (its server is not part of this repository): a small HTTP
 * server on 127.0.0.1 that answers gettmpfreeapps, registerclient and updateclient as
 * GoApiService calls them. It serves the apps of a data file (stubs/backend/apps.json), applies
 * the query's rating, download, in-app purchase, ads, hidden-category and country filters, pages
 * by lid (apps with a smaller id than the last one shown, newest first), and keeps the registered
 * clients in memory.
 */
package stubs.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStub {
    public static final int PAGE_SIZE = 10;

    /** Error codes of the answers with success false. */
    public static final int ERROR_MISSING_FIELD = 201;
    public static final int ERROR_UNKNOWN_CLIENT = 202;

    private static final Moshi MOSHI = new Moshi.Builder().build();
    private static final JsonAdapter<Map<String, Object>> JSON =
            MOSHI.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    private final List<Map<String, Object>> apps;
    private final Map<String, Map<String, String>> clients = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendStub(Path dataFile) throws IOException {
        Map<String, Object> data = JSON.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("apps");
        apps = new ArrayList<>(list);
        apps.sort((a, b) -> Long.compare(number(b, "id").longValue(), number(a, "id").longValue()));
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gettmpfreeapps", exchange -> answer(exchange, getTmpFreeApps(query(exchange))));
        server.createContext("/registerclient", exchange -> answer(exchange, registerClient(form(exchange))));
        server.createContext("/updateclient", exchange -> answer(exchange, updateClient(form(exchange))));
        server.createContext("/icon/", this::icon);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The registered clients by session id, each with the fields it sent last. */
    public Map<String, Map<String, String>> clients() {
        return clients;
    }

    Map<String, Object> getTmpFreeApps(Map<String, String> q) {
        long lastId = Long.parseLong(q.getOrDefault("lid", "-1"));
        double minRating = Double.parseDouble(q.getOrDefault("r", "0"));
        int minDownloads = Integer.parseInt(q.getOrDefault("d", "0"));
        boolean hideIap = Boolean.parseBoolean(q.get("hi"));
        boolean hideAds = Boolean.parseBoolean(q.get("ha"));
        List<String> hiddenCategories = split(q.get("hc"));
        String country = q.getOrDefault("c", "us");

        List<Map<String, Object>> page = new ArrayList<>();
        boolean hasMore = false;
        for (Map<String, Object> app : apps) {
            if (lastId != -1 && number(app, "id").longValue() >= lastId) continue;
            if (number(app, "rating").doubleValue() < minRating) continue;
            if (number(app, "downloads").intValue() < minDownloads) continue;
            if (hideIap && Boolean.TRUE.equals(app.get("iap"))) continue;
            if (hideAds && Boolean.TRUE.equals(app.get("ads"))) continue;
            if (hiddenCategories.contains(String.valueOf(number(app, "category").intValue()))) continue;
            @SuppressWarnings("unchecked")
            List<String> countries = (List<String>) app.get("countries");
            if (countries != null && !countries.contains(country)) continue;
            if (page.size() == PAGE_SIZE) {
                hasMore = true;
                break;
            }
            page.add(toDto(app));
        }
        Map<String, Object> answer = success();
        answer.put("ta", page);
        answer.put("hm", hasMore);
        answer.put("ts", System.currentTimeMillis());
        return answer;
    }

    Map<String, Object> registerClient(Map<String, String> form) {
        String token = form.get("t");
        if (token == null || token.isEmpty()) return failure(ERROR_MISSING_FIELD);
        String sessionId = UUID.randomUUID().toString();
        clients.put(sessionId, form);
        Map<String, Object> answer = success();
        answer.put("ci", sessionId);
        return answer;
    }

    Map<String, Object> updateClient(Map<String, String> form) {
        String sessionId = form.get("ci");
        Map<String, String> client = sessionId == null ? null : clients.get(sessionId);
        if (client == null) return failure(ERROR_UNKNOWN_CLIENT);
        Map<String, String> updated = new HashMap<>(client);
        for (Map.Entry<String, String> field : form.entrySet()) {
            // a token left out keeps the stored one
            if (!field.getKey().equals("t") || !field.getValue().isEmpty()) updated.put(field.getKey(), field.getValue());
        }
        clients.put(sessionId, updated);
        return success();
    }

    private Map<String, Object> toDto(Map<String, Object> app) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("i", number(app, "id").longValue());
        dto.put("ai", number(app, "tmpFreeAppId").longValue());
        dto.put("p", app.get("packageName"));
        dto.put("n", app.get("name"));
        dto.put("d", app.get("developer"));
        dto.put("t", Boolean.TRUE.equals(app.get("hot")) ? 0 : 1);
        dto.put("ic", baseUrl() + "icon/" + app.get("packageName"));
        dto.put("ts", System.currentTimeMillis() - number(app, "ageMinutes").longValue() * 60_000L);
        dto.put("dl", number(app, "downloads").intValue());
        dto.put("r", number(app, "rating").doubleValue());
        dto.put("hi", app.get("iap"));
        dto.put("ha", app.get("ads"));
        dto.put("c", number(app, "category").intValue());
        dto.put("rp", number(app, "regularPrice").doubleValue());
        dto.put("cu", app.get("currency"));
        if (app.get("tags") != null) dto.put("ta", app.get("tags"));
        return dto;
    }

    /** A small solid square, so that icons load. */
    private void icon(HttpExchange exchange) throws IOException {
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMQTT3wHx9mGBkKAPsgjkGC95myAAAAAElFTkSuQmCC");
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("s", true);
        answer.put("e", 0);
        return answer;
    }

    private static Map<String, Object> failure(int errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("s", false);
        answer.put("e", errorCode);
        return answer;
    }

    private static void answer(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = JSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return decode(bytes.toString(StandardCharsets.UTF_8.name()));
        }
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static List<String> split(String list) {
        return list == null || list.isEmpty() ? Collections.emptyList() : Arrays.asList(list.split(","));
    }

    private static Number number(Map<String, Object> app, String key) {
        return (Number) app.get(key);
    }

    /** Runs the stand-in on its own: java stubs.backend.BackendStub [port]. */
    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(Paths.get("stubs/backend/apps.json"));
        System.out.println("backend stand-in at " + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }
}
