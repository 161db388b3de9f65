package launcher;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shop's launcher API server, which can't be had here: answers LauncherService's
 * session and subscription calls on this machine, with its users (email = password) from a
 * properties file. Port 0 takes a free one.
 */
public class LauncherApiServer {

    private final Properties users = new Properties();
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LauncherApiServer(String usersFile, int port) throws IOException {
        try (Reader reader = new FileReader(usersFile)) {
            users.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/launcher/session", this::session);
        server.createContext("/launcher/subscription", this::subscription);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public String getDeviceToken(String email) {
        return deviceTokens.get(email);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * No username gives an anonymous session, a wrong password an error with error code 1.
     */
    private void session(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String username = form.get("username");
        if (username != null && !users.getProperty(username, "").equals(form.get("password"))) {
            answer(exchange, true, 1, "wrong credentials");
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
        answer(exchange, false, 0, username == null ? "anonymous" : username);
    }

    private void subscription(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        deviceTokens.put(form.get("email"), form.get("deviceTokenNew"));
        answer(exchange, false, 0, "subscribed");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            for (String field : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, boolean error, int errorCode, String message) throws IOException {
        Map<String, Object> response = new HashMap<>(Map.of("error", error,
                "status", Map.of("errorCode", errorCode, "message", message)));
        if (!error) {
            response.put("result", Map.of("navigation", Map.of("home", "/")));
        }
        byte[] json = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
