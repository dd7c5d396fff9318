/*
 * Handles WeChat's callback intent and carries a successful authorization through two chained HTTP
 * calls. The first call exchanges the code for an access token and openid, and the second fetches
 * the user profile with them. After both succeed, the profile fields are saved and a login event
 * is posted on EventBus. Every path ends by finishing the activity, and each failure shows a toast
 * first.
 */
package com.cyroto.dotter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.cyroto.dotter.R;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.SharedPreferenceUtils;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.util.Parameter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 微信授权回调界面，由微信客户端启动。用授权码换取用户的 openid、unionid、昵称和头像，存入 HcAgGather，
 * 再发出 CommonEventMsg(type 3, 1)，由 LoginActivity 交给 LoginUtil 登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is bound to LoginActivity.APP_ID; onNewIntent uses the same object.
        mApi = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, false);
        // If the intent is not one the SDK can handle, the activity closes instead of staying
        // blank.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this callback rather than the
        // first one.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response continues; cancel, denial or any other response type
        // goes to failed.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            failed();
            return;
        }
        String api = getString(R.string.wechat_api_url);
        Parameter tokenParam = new Parameter()
                .add("appid", LoginActivity.APP_ID)
                .add("secret", LoginActivity.APP_SECRET)
                .add("code", ((SendAuth.Resp) resp).code)
                .add("grant_type", "authorization_code");
        // The second request is made inside the first callback, because it needs the access_token
        // and openid returned by the first.
        HttpRequest.urlAppendGet(this, api + "/oauth2/access_token", tokenParam, (tokenBody, tokenError) -> {
            JSONObject token = parse(tokenBody, tokenError);
            if (token == null) {
                failed();
                return;
            }
            Parameter userParam = new Parameter()
                    .add("access_token", token.optString("access_token"))
                    .add("openid", token.optString("openid"));
            HttpRequest.urlAppendGet(this, api + "/userinfo", userParam, (userBody, userError) -> {
                JSONObject user = parse(userBody, userError);
                if (user == null) {
                    failed();
                    return;
                }
                // optString stores "" for any field missing from the profile reply.
                SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance("HcAgGather");
                sp.put("openId", user.optString("openid"));
                sp.put("unionId", user.optString("unionid"));
                sp.put("nickName", user.optString("nickname"));
                sp.put("avatarUrl", user.optString("headimgurl"));
                CommonEventMsg<Integer> msg = new CommonEventMsg<>();
                msg.setType(EventBusMsgType.EVENT_MSG_LOGIN_WECHAT_STATE);
                msg.setMsg(1);
                // Posted only after both requests succeed; LoginActivity receives it to continue
                // the login.
                EventBus.getDefault().post(msg);
                finish();
            });
        });
    }

    /** 微信接口的回复；出错或带非零 errcode 时为 null */
    private static JSONObject parse(String body, Exception error) {
        // For example, a reply of {"errcode":40029} gives null, while a body without errcode
        // counts as 0 and is returned.
        if (error != null || body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return json.optInt("errcode", 0) == 0 ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each failure path ends here, so the activity never stays open after an error.
     */
    private void failed() {
        ToastUtils.showShort(R.string.wechat_login_failed);
        finish();
    }
}
