/*
 * Stand-in for the app server's job, share, feedback, banner and learning-video paths (on AppServer, 127.0.0.1:8091).
 * Per signed-in user it keeps the jobs posted (ids given here), the navigation devices bound to the user, what each
 * device received, and the share codes; later reads return them. An unknown Bearer token is answered by AppServer.
 */
package com.cyroto.stubs;

import com.cyroto.stubs.AppServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class JobApi {
    /** Per-device share results, as the app's TaskShareUtils reads them. */
    static final int NO_DEVICE = 1;
    static final int OFFLINE = 2;
    static final int RECEIVED = 4;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final SecureRandom random = new SecureRandom();
    /** user -> job id -> job as posted, with its id. */
    private static final Map<String, Map<Long, JsonObject>> jobs = new LinkedHashMap<>();
    /** user -> sn -> device. */
    private static final Map<String, Map<String, Device>> devices = new LinkedHashMap<>();
    private static final Map<String, Long> codes = new LinkedHashMap<>();
    private static final List<JsonObject> feedback = new ArrayList<>();
    private static final List<String> banners = new ArrayList<>();
    private static final List<JsonObject> videos = new ArrayList<>();

    /** A navigation device of a user: whether it is online and the job ids it received. */
    public static final class Device {
        public boolean online;
        public final List<Long> received = new ArrayList<>();
    }

    private JobApi() {
    }

    public static void register() {
        AppServer.route("/agri/job/", JobApi::job);
        AppServer.route("/agri/feedback/add", JobApi::addFeedback);
        AppServer.route("/feedback/list", (ex, body) -> ok("成功", array(feedback)));
        AppServer.route("/banner/list", (ex, body) -> ok("成功", bannerList()));
        AppServer.route("/img/", JobApi::image);
        if (banners.isEmpty()) {
            addBanner("http://127.0.0.1:" + AppServer.PORT + "/img/banner1.png");
            addBanner("http://127.0.0.1:" + AppServer.PORT + "/img/banner2.png");
        }
        AppServer.route("/video/list", (ex, body) -> userOf(ex) == null ? unauthorized() : ok("成功", array(videos)));
        AppServer.route("/page/video.html", (ex, body) -> html(videoPage()));
        AppServer.route("/page/monitor.html", (ex, body) -> html(monitorPage(ex)));
    }

    /** Binds a navigation device to a user (as the device's own sign-in would) and sets whether it is online. */
    public static synchronized Device bindDevice(String userId, String sn, boolean online) {
        Device device = devices.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(sn, k -> new Device());
        device.online = online;
        return device;
    }

    /** The user's jobs, oldest first. */
    public static synchronized List<JsonObject> jobsOf(String userId) {
        return new ArrayList<>(jobs.getOrDefault(userId, new LinkedHashMap<>()).values());
    }

    /** The job a share code stands for (what the other person's redeeming reads), or null. */
    public static synchronized Long jobOfCode(String code) {
        return codes.get(code);
    }

    public static synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Publishes a banner image (its address) on the home carousel. */
    public static synchronized void addBanner(String filePath) {
        banners.add(filePath);
    }

    /** Publishes a learning video. */
    public static synchronized void addVideo(String title, String url) {
        JsonObject video = new JsonObject();
        video.addProperty("title", title);
        video.addProperty("url", url);
        videos.add(video);
    }

    private static synchronized Reply job(HttpExchange ex, String body) {
        String user = userOf(ex);
        if (user == null) {
            return unauthorized();
        }
        try {
            return job(ex, user, body);
        } catch (RuntimeException e) {
            return fail("请求格式错误：" + e.getMessage());
        }
    }

    private static Reply job(HttpExchange ex, String user, String body) {
        Map<Long, JsonObject> mine = jobs.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String path = ex.getRequestURI().getPath().substring("/agri/job/".length());
        JsonElement in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        switch (path) {
            case "data": {
                JsonElement type = in.getAsJsonObject().get("type");
                JsonArray out = new JsonArray();
                for (JsonObject job : mine.values()) {
                    if (type == null || job.has("type") && type.getAsInt() == job.get("type").getAsInt()) {
                        out.add(job);
                    }
                }
                return ok("成功", out);
            }
            case "job":
                return ok("上传成功", save(mine, in.getAsJsonObject()));
            case "jobs": {
                JsonArray out = new JsonArray();
                for (JsonElement e : in.getAsJsonArray()) {
                    out.add(save(mine, e.getAsJsonObject()));
                }
                return ok("上传成功", out);
            }
            case "jobAndShare": {
                JsonArray out = new JsonArray();
                List<Long> ids = new ArrayList<>();
                for (JsonElement e : in.getAsJsonArray()) {
                    JsonObject saved = save(mine, e.getAsJsonObject());
                    out.add(saved);
                    ids.add(saved.get("id").getAsLong());
                }
                return share(user, ids, out);
            }
            case "share":
            case "shares": {
                List<Long> ids = new ArrayList<>();
                for (JsonElement e : in.isJsonArray() ? in.getAsJsonArray() : single(in)) {
                    long id = e.getAsJsonObject().get("id").getAsLong();
                    if (!mine.containsKey(id)) {
                        return fail("任务不存在：" + id);
                    }
                    ids.add(id);
                }
                return share(user, ids, null);
            }
            case "share/code": {
                long id = in.getAsJsonObject().get("id").getAsLong();
                if (!mine.containsKey(id)) {
                    return fail("任务不存在：" + id);
                }
                return ok("成功", new com.google.gson.JsonPrimitive(codeOf(id)));
            }
            case "update": {
                JsonObject job = mine.get(in.getAsJsonObject().get("id").getAsLong());
                if (job == null) {
                    return fail("任务不存在");
                }
                job.add("name", in.getAsJsonObject().get("name"));
                return ok("修改成功", job);
            }
            case "delete":
            case "deletes": {
                JsonObject o = in.getAsJsonObject();
                for (JsonElement id : o.has("ids") ? o.getAsJsonArray("ids") : single(o.get("id"))) {
                    mine.remove(id.getAsLong());
                    codes.values().remove(id.getAsLong());
                }
                return ok("删除成功", null);
            }
            default:
                return new Reply(404, "application/json; charset=utf-8",
                        "{\"status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores a job: a posted id that is already the user's replaces that job, otherwise a new id is given. */
    private static JsonObject save(Map<Long, JsonObject> mine, JsonObject job) {
        JsonObject copy = job.deepCopy();
        long id = copy.has("id") ? copy.get("id").getAsLong() : -1;
        if (!mine.containsKey(id)) {
            id = nextId.getAndIncrement();
        }
        copy.addProperty("id", id);
        mine.put(id, copy);
        return copy;
    }

    /** Sends the jobs to every device of the user; status 1 when some device received them. */
    private static Reply share(String user, List<Long> ids, JsonElement data) {
        JsonArray results = new JsonArray();
        Map<String, Device> mine = devices.getOrDefault(user, new LinkedHashMap<>());
        boolean received = false;
        for (Map.Entry<String, Device> e : mine.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("sn", e.getKey());
            r.addProperty("status", e.getValue().online ? RECEIVED : OFFLINE);
            if (e.getValue().online) {
                e.getValue().received.addAll(ids);
                received = true;
            }
            results.add(r);
        }
        if (mine.isEmpty()) {
            JsonObject r = new JsonObject();
            r.addProperty("sn", "");
            r.addProperty("status", NO_DEVICE);
            results.add(r);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", received ? 1 : 0);
        reply.addProperty("msg", received ? "分享成功" : mine.isEmpty()
                ? "分享失败，您的账号没有绑定导航设备" : "分享失败，导航设备不在线");
        reply.add("data", data != null ? data : results);
        if (data != null) {
            reply.add("devices", results);
        }
        return AppServer.Reply.json(reply.toString());
    }

    private static String codeOf(long id) {
        for (Map.Entry<String, Long> e : codes.entrySet()) {
            if (e.getValue() == id) {
                return e.getKey();
            }
        }
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (codes.containsKey(code));
        codes.put(code, id);
        return code;
    }

    /** Multipart form: user_name, content, phone_number and file parts. */
    private static synchronized Reply addFeedback(HttpExchange ex, String body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fail("请以表单提交");
        }
        JsonObject entry = new JsonObject();
        JsonArray files = new JsonArray();
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                JsonObject file = new JsonObject();
                file.addProperty("name", fileName);
                java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type: *(\\S+)").matcher(head);
                file.addProperty("type", t.find() ? t.group(1) : "");
                files.add(file);
            } else if (name != null) {
                entry.addProperty(name, value);
            }
        }
        String content = entry.has("content") ? entry.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        entry.add("files", files);
        entry.addProperty("createtime", System.currentTimeMillis());
        feedback.add(entry);
        return ok("提交成功", null);
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A banner picture: one solid colour, taken from its name. */
    private static Reply image(HttpExchange ex, String body) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x2E7D32 + (ex.getRequestURI().getPath().hashCode() & 0x3F3F3F);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static synchronized JsonArray bannerList() {
        JsonArray out = new JsonArray();
        for (String path : banners) {
            JsonObject o = new JsonObject();
            o.addProperty("filePath", path);
            out.add(o);
        }
        return out;
    }

    /** The learning page: each video tells the app's bridge (injectedObject) when it plays and stops. */
    private static synchronized String videoPage() {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>\n"
                + "function callback() {}\n"
                + "function appCallJsVideoCloseHandler(done) {\n"
                + "  var v = document.getElementsByTagName('video');\n"
                + "  for (var i = 0; i < v.length; i++) v[i].pause();\n"
                + "  injectedObject.onVideoClose();\n"
                + "  if (typeof done === 'function') done();\n"
                + "}\n</script></head><body><h3>学习视频</h3>\n");
        if (videos.isEmpty()) {
            sb.append("<p>暂无学习视频</p>\n");
        }
        for (JsonObject v : videos) {
            sb.append("<p>").append(escape(v.get("title").getAsString())).append("</p><video controls width=\"100%\" src=\"")
                    .append(escape(v.get("url").getAsString()))
                    .append("\" onplay=\"injectedObject.onVideoPlay()\" onpause=\"injectedObject.onVideoClose()\""
                            + " onended=\"injectedObject.onVideoClose()\"></video>\n");
        }
        return sb.append("</body></html>").toString();
    }

    /** The monitor page of the signed-in user (token and userId in the query): the jobs, each with navigation links. */
    private static synchronized String monitorPage(HttpExchange ex) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String user = AppServer.userOfToken(query.get("token"));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>农机监控</h3>\n");
        if (user == null || !user.equals(query.get("userId"))) {
            return sb.append("<p>未登录</p></body></html>").toString();
        }
        for (JsonObject job : jobs.getOrDefault(user, new LinkedHashMap<>()).values()) {
            String name = job.has("name") ? job.get("name").getAsString() : "";
            JsonArray points = job.has("data") && job.getAsJsonObject("data").has("point")
                    ? job.getAsJsonObject("data").getAsJsonArray("point") : new JsonArray();
            sb.append("<p>").append(escape(name));
            if (points.size() > 0) {
                String[] p = points.get(0).getAsString().split(",");
                sb.append(" <a href=\"http://uri.amap.com/navigation?to=").append(p[0]).append(',').append(p[1]).append(',')
                        .append(escape(name)).append("&mode=car&coordinate=wgs84&callnative=0\">导航</a>");
            }
            sb.append("</p>\n");
        }
        return sb.append("</body></html>").toString();
    }

    private static String userOf(HttpExchange ex) {
        return AppServer.userOf(ex);
    }

    private static Reply unauthorized() {
        return new Reply(401, "application/json; charset=utf-8",
                "{\"status\":401,\"msg\":\"未登录\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static synchronized JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static Reply ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        o.add("data", data);
        return AppServer.Reply.json(o.toString());
    }

    private static Reply fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return AppServer.Reply.json(o.toString());
    }

    private static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
