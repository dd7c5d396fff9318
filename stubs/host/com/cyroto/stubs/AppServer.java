/*
 * Stand-in for the app's HTTP server (GlobalBuildConfig.SERVER_URL_*, res/values/config.xml), on 127.0.0.1:8091.
 * It keeps in memory what is posted so that later reads return it. Started by the start command and the tests.
 */
package com.cyroto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {
    public static final int PORT = 8091;
    private static HttpServer server;
    /** Every request received, as "METHOD path?query body". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Answers one request (its headers, path and query are in the exchange; the body is read already). */
    public interface Handler {
        Reply handle(HttpExchange ex, String body) throws IOException;
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] data;

        public Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Signed-in users: token -> user id. */
    private static final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();

    /** Signs a user in and returns the new token. */
    public static String issueToken(String userId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Makes a token invalid, as when the session expires on the server. */
    public static void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The user of the request's "Authorization: Bearer <token>" header, or null. */
    public static String userOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
    }

    /** The user of a token given some other way (e.g. in a page's query), or null. */
    public static String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Handlers by path prefix; the longest matching prefix answers. */
    private static final Map<String, Handler> routes = new LinkedHashMap<>();

    static {
        route("/page/", (ex, body) -> {
            String name = ex.getRequestURI().getPath().substring("/page/".length()).replace(".html", "");
            String html = "<html><body><h3>" + name + "</h3><p>" + pageText(name) + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        AccountApi.register();
        JobApi.register();
        Corrections.register();
    }

    private AppServer() {
    }

    public static synchronized void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        UpgradeServer.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
        String best = null;
        synchronized (AppServer.class) {
            for (String prefix : routes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Reply reply = auth != null && auth.startsWith("Bearer ") && userOf(ex) == null ? invalidToken(auth.substring(7))
                : best == null
                ? new Reply(404, "application/json; charset=utf-8", "{\"status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8))
                : routes.get(best).handle(ex, body);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.data);
        }
    }

    /** What the server answers to a token it does not know (expired or revoked): 200 with an XML error body. */
    private static Reply invalidToken(String token) {
        String xml = "<InvalidTokenException><error>invalid_token</error><error_description>Invalid access token: "
                + token.trim() + "</error_description></InvalidTokenException>";
        return new Reply(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String pageText(String name) {
        switch (name) {
            case "policy":
                return "隐私政策：本应用只在为您提供服务时使用位置、蓝牙和存储权限。";
            case "agreement":
                return "用户协议：使用本应用即表示您同意本协议。";
            default:
                return name;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
