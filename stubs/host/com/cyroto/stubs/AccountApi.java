/*
 * Stand-in for the accounts part of the app's HTTP server: SMS codes (the "SMS" is a line on standard output),
 * phone login (/user/login/mobile), WeChat login and phone binding (/user/login). Replies {status, msg, data}:
 * 1 logged in, 0 wrong SMS code, 2 bad request, 3 WeChat not yet bound to a phone, 4 phone bound to another
 * WeChat, 500 account disabled. Users and codes live in memory; tokens come from AppServer.issueToken.
 */
package com.cyroto.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {
    private static final String PLATFORM = "farm_nongfu";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private static final class User {
        final String id;
        final String phone;
        String openId = "";
        String unionId = "";
        String nickName;
        String icon = "";
        boolean disabled;

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickName = "用户" + phone.substring(phone.length() - 4);
        }
    }

    private AccountApi() {
    }

    static void register() {
        AppServer.route("/user/sms/code", (ex, body) -> sendCode(query(ex, "mobile")));
        AppServer.route("/user/login/mobile", AccountApi::loginMobile);
        AppServer.route("/user/login", AccountApi::login);
        AppServer.route("/agri/user/users/", AccountApi::unsubscribe);
        WeChat.register();
    }

    /** The last code sent to this phone and not used yet (what the user reads in the SMS), or null. */
    public static String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The user id of this phone's account, or null. */
    public static String userIdOf(String phone) {
        User user = users.get(phone);
        return user == null ? null : user.id;
    }

    /** Disables the account of this phone, as the server's administrators do: its logins answer 500. */
    public static void disable(String phone) {
        user(phone).disabled = true;
    }

    /** POST agri/user/users/{userId}/disabled: the signed-in user closes their own account; the session ends. */
    private static AppServer.Reply unsubscribe(HttpExchange ex, String body) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String userId = parts.length == 6 && "disabled".equals(parts[5]) ? parts[4] : null;
        String caller = AppServer.userOf(ex);
        if (userId == null || caller == null || !caller.equals(userId)) {
            return reply(0, "无权注销该账号", null);
        }
        users.values().stream().filter(u -> u.id.equals(userId)).forEach(u -> u.disabled = true);
        AppServer.revokeToken(ex.getRequestHeaders().getFirst("Authorization").substring(7).trim());
        return reply(1, "账号已注销", null);
    }

    private static AppServer.Reply sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(2, "手机号格式不正确", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return reply(1, "验证码已发送", null);
    }

    private static AppServer.Reply loginMobile(HttpExchange ex, String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        AppServer.Reply refused = check(ex, text(in, "phone"), text(in, "smsCode"));
        if (refused != null) {
            return refused;
        }
        return loggedIn(user(text(in, "phone")));
    }

    private static AppServer.Reply login(HttpExchange ex, String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        String phone = text(in, "phone");
        String unionId = text(in, "unionid");
        if (!PLATFORM.equals(ex.getRequestHeaders().getFirst("platform")) || unionId.isEmpty()) {
            return reply(2, "参数错误", null);
        }
        if (phone.isEmpty()) {
            User bound = users.values().stream().filter(u -> unionId.equals(u.unionId)).findFirst().orElse(null);
            return bound == null ? reply(3, "微信登录成功，请绑定手机号", null) : loggedIn(bound);
        }
        AppServer.Reply refused = check(ex, phone, text(in, "smsCode"));
        if (refused != null) {
            return refused;
        }
        User user = user(phone);
        if (!user.unionId.isEmpty() && !user.unionId.equals(unionId)) {
            return reply(4, "该手机号已绑定其他微信", null);
        }
        user.unionId = unionId;
        user.openId = text(in, "wechatId");
        user.icon = text(in, "icon");
        if (!text(in, "nickName").isEmpty()) {
            user.nickName = text(in, "nickName");
        }
        return loggedIn(user);
    }

    /** Refuses a request without the app's platform header, with a malformed phone, or whose code was not sent to it. */
    private static AppServer.Reply check(HttpExchange ex, String phone, String code) {
        if (!PLATFORM.equals(ex.getRequestHeaders().getFirst("platform")) || !phone.matches("1\\d{10}")) {
            return reply(2, "手机号格式不正确", null);
        }
        if (code.isEmpty() || !codes.remove(phone, code)) {
            return reply(0, "验证码错误", null);
        }
        return null;
    }

    private static AppServer.Reply loggedIn(User user) {
        if (user.disabled) {
            return reply(500, "403 账号已被禁用", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", AppServer.issueToken(user.id));
        data.addProperty("userId", user.id);
        data.addProperty("phone", user.phone);
        data.addProperty("displayName", user.nickName);
        data.addProperty("wechatImg", user.icon);
        return reply(1, "登录成功", data);
    }

    private static User user(String phone) {
        return users.computeIfAbsent(phone, p -> new User(String.valueOf(10001 + users.size()), p));
    }

    private static AppServer.Reply reply(int status, String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.add("data", data);
        return AppServer.Reply.json(out.toString());
    }

    private static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString().trim() : "";
    }

    static String query(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
