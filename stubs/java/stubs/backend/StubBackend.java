// Stand-in for the app's web-service backend: a small HTTP server on 127.0.0.1:8765 that answers
// POST /service/<method> from the class-path data file /backend-data.json; everything else is 404.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class StubBackend {
    public static final int PORT = 8765;
    private static int port;
    private static JSONObject data;
    private static final AtomicLong nextUserId = new AtomicLong(1000);

    /** Starts the server once and returns its port: PORT, or a free one while another process holds PORT. */
    public static synchronized int start() {
        if (port != 0) return port;
        try (InputStream in = StubBackend.class.getResourceAsStream("/backend-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            server.createContext("/", StubBackend::handle);
            server.start();
            port = server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("stub backend failed to start", e);
        }
        return port;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject result = path.startsWith("/service/") ? answer(path.substring(9), parse(body)) : null;
        if (result == null) send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
        else send(ex, 200, "application/json; charset=utf-8", result.toString());
    }

    private static JSONObject answer(String method, JSONObject req) throws IOException {
        try {
            switch (method) {
                case "wsUserRegistration":
                    return new JSONObject().put("UserId", String.valueOf(nextUserId.incrementAndGet()));
                case "wsLandingDataNewUIRevampV1":
                    JSONObject count = new JSONObject().put("notificationCount", String.valueOf(data.getJSONArray("notifications").length()));
                    return new JSONObject().put("Banner", data.getJSONArray("banners")).put("Landing", data.getJSONArray("landing"))
                            .put("Count", new JSONArray().put(count));
                case "wsCategoryDataNewUI":
                    String id = field(req, "categoryId");
                    JSONArray entries = id == null ? null : data.getJSONObject("categories").optJSONArray(id);
                    return new JSONObject().put("Result", entries == null ? new JSONArray() : entries);
                case "wsNotificationList":
                    return new JSONObject().put("Result", data.getJSONArray("notifications"));
                default:
                    return null;
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Lenient request parsing: unquoted keys and values are accepted; unparseable text is an empty request. */
    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A field's text, or null when it is missing, JSON null or the text "null". */
    private static String field(JSONObject req, String key) {
        Object v = req.opt(key);
        String s = v == null || v == JSONObject.NULL ? null : String.valueOf(v).trim();
        return s == null || s.isEmpty() || s.equals("null") ? null : s;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
