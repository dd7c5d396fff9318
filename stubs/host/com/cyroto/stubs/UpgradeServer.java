/*
 * Stand-in for the upgrade server (upgraderlib: iot.example, iot.upgrader.example, upgrade-server.example, port 8090).
 * POST /api/login signs a client in; POST /api/checkFirmware compares the product ("pn") and version asked about with
 * the files in its folder, named <product>_<version>.<ext>, and offers the highest version above the asked one;
 * GET /files/<name> serves a file, from the offset of a "Range: bytes=N-" header when one is sent.
 */
package com.cyroto.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UpgradeServer {
    public static final int PORT = 8090;
    /** The folder whose files are offered. */
    public static final File DIR = new File("target/upgrade-server");
    /** Every request received, as "METHOD path range". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Bytes of the next file download to send before it ends early (-1: send all). */
    public static volatile long cutAfter = -1;

    private static HttpServer server;
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private UpgradeServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        DIR.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", UpgradeServer::handle);
        server.start();
    }

    /** Empties the folder and forgets the requests. */
    public static void clear() {
        File[] files = DIR.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        requests.clear();
        cutAfter = -1;
    }

    /** Places a file in the folder. */
    public static File put(String name, byte[] data) throws IOException {
        DIR.mkdirs();
        File f = new File(DIR, name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
        String body = new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (path.equals("/api/login")) {
            JsonObject in = new Gson().fromJson(body, JsonObject.class);
            if (in == null || !in.has("user") || in.get("user").isJsonNull()) {
                json(ex, "{\"code\":1,\"msg\":\"no user\"}");
                return;
            }
            String userId = in.get("user").getAsString();
            String token = UUID.randomUUID().toString();
            tokens.put(token, userId);
            json(ex, "{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"userId\":\"" + userId + "\"}}");
        } else if (path.equals("/api/checkFirmware")) {
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || !ex.getRequestHeaders().getFirst("userId").equals(tokens.get(token))) {
                json(ex, "{\"code\":401,\"msg\":\"not logged in\"}");
                return;
            }
            JsonObject in = new Gson().fromJson(body, JsonObject.class);
            json(ex, check(in.get("pn").getAsString(), in.get("version").getAsString(), ex.getRequestHeaders().getFirst("Host")));
        } else if (path.startsWith("/files/")) {
            serve(ex, new File(DIR, new File(path.substring("/files/".length())).getName()), range);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String check(String product, String version, String host) throws IOException {
        File best = null;
        String bestVersion = version;
        File[] files = DIR.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String base = dot < 0 ? name : name.substring(0, dot);
            if (base.startsWith(product + "_")) {
                String v = base.substring(product.length() + 1);
                if (compare(v, bestVersion) > 0) {
                    best = f;
                    bestVersion = v;
                }
            }
        }
        if (best == null) {
            return "{\"code\":0,\"data\":{\"recommendType\":0,\"version\":\"" + version + "\"}}";
        }
        JsonObject data = new JsonObject();
        String name = best.getName();
        data.addProperty("firmwareName", name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.')));
        data.addProperty("version", bestVersion);
        data.addProperty("url", host + "/files/" + name);
        data.addProperty("md5", md5(Files.readAllBytes(best.toPath())));
        data.addProperty("fileSize", best.length());
        data.addProperty("productId", 1);
        data.addProperty("firmwareType", 2);
        data.addProperty("recommendType", 1);
        data.addProperty("publishRemark", "版本 " + bestVersion);
        JsonObject desc = new JsonObject();
        desc.addProperty("desc", "版本 " + bestVersion);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(desc);
        data.add("descList", list);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("data", data);
        return out.toString();
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); text that is not a number compares as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static void serve(HttpExchange ex, File f, String range) throws IOException {
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the Range is read, so bytes=100-199 is still served from 100 to
            // the end of the file, where HTTP would stop at 199; a start past the end is cut to
            // the length, so for a 10-byte file bytes=15- gets an empty 206 with Content-Range
            // bytes 10-9/10 instead of the 416 that HTTP gives.
            from = (int) Math.min(data.length, Long.parseLong(range.substring(6, range.indexOf('-'))));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        int len = data.length - from;
        long cut = cutAfter;
        cutAfter = -1;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // With cutAfter set, length 0 makes HttpServer send the body chunked, so closing the
        // stream after cut bytes ends the download early instead of sending the rest the client
        // asked for; cutAfter was reset above, so only this one download is cut.
        if (cut >= 0 && cut < len) {
            ex.sendResponseHeaders(range == null ? 200 : 206, 0);
            len = (int) cut;
        } else {
            ex.sendResponseHeaders(range == null ? 200 : 206, len == 0 ? -1 : len);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, len);
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
