/*
 * Stand-in for the WeChat app and the WeChat open-platform web API (/sns/oauth2/access_token, /sns/userinfo on
 * AppServer), hosts that are not here. install() puts a "com.tencent.mm" package on the device, so the SDK finds
 * the app. authorize() answers the auth request that the app sent, as the WeChat app does once its user agrees:
 * it issues a one-time code for that WeChat user and delivers a SendAuth.Resp (through the SDK's own channel) to
 * <app package>.wxapi.WXEntryActivity, which trades the code for the user's ids on the web API.
 * The package carries the signature that the WeChat SDK on the class path checks for, and the share requests that the
 * app sends to it (handed on by Screen) are kept in shares.
 */
package com.cyroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeChat {
    public static final String PACKAGE = "com.tencent.mm";
    /** code or access token -> {openid, unionid, nickname, headimgurl} */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** Each share request that the app sent to WeChat, as WeChat reads it (its message and scene). */
    public static final List<SendMessageToWX.Req> shares = new CopyOnWriteArrayList<>();

    private WeChat() {
    }

    static void register() {
        AppServer.route("/sns/oauth2/access_token", (ex, body) -> {
            String[] user = codes.remove(String.valueOf(AccountApi.query(ex, "code")));
            if (user == null || AccountApi.query(ex, "appid") == null || AccountApi.query(ex, "secret") == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 7200);
            out.addProperty("openid", user[0]);
            out.addProperty("scope", "snsapi_userinfo");
            out.addProperty("unionid", user[1]);
            return AppServer.Reply.json(out.toString());
        });
        AppServer.route("/sns/userinfo", (ex, body) -> {
            String[] user = tokens.get(String.valueOf(AccountApi.query(ex, "access_token")));
            if (user == null || !user[0].equals(AccountApi.query(ex, "openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject out = new JsonObject();
            out.addProperty("openid", user[0]);
            out.addProperty("unionid", user[1]);
            out.addProperty("nickname", user[2]);
            out.addProperty("headimgurl", user[3]);
            return AppServer.Reply.json(out.toString());
        });
    }

    /** Installs the WeChat app on the device. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(ReflectionHelpers.loadClass(
                WeChat.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat gets a request that the app started it with; a share request (a message to send) is kept. */
    static void receive(Intent request) {
        if (request.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.fromBundle(request.getExtras());
            shares.add(req);
        }
    }

    /**
     * The WeChat user agrees to the auth request (the intent the app sent to WeChat): the response goes to the app
     * as a started activity.
     */
    public static void authorize(Intent request, String openId, String unionId, String nickName, String headImgUrl) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{openId, unionId, nickName, headImgUrl});
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.bundle = bundle;
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        MMessageActV2.send(weChat, args);
    }

    private static AppServer.Reply error(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", code);
        out.addProperty("errmsg", msg);
        return AppServer.Reply.json(out.toString());
    }
}
