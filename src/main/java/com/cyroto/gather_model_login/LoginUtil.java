/*
 * Runs the phone login. It builds a JSON request from the SMS code and profile data cached in the
 * HcAgGather preferences, posts it to /user/login, and branches on the status in the response. On
 * success it stores the profile and points the app at a per-user database file. It then saves the
 * token and identity there as the user config, opens the home screen through DRouter and finishes
 * the login activity. Other statuses show a toast, and status 3 sends the user to TelLoginActivity
 * to bind a phone number. loginResponse is the only public entry point.
 */
package com.cyroto.gather_model_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.didi.drouter.api.DRouter;
import com.google.gson.Gson;
import com.cyroto.android.fmw.utils.uiutils.ToastUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.activity.TelLoginActivity;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.data.LoginRespondInfo;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.io.File;

import org.json.JSONObject;

public class LoginUtil {
    private static final String TAG = "LoginUtil";
    //账号禁用的返回状态
    private static final int ACCOUNT_DISABLED = 500;

    //微信登录状态：成功，未绑定，不明确
    private static final int WECHAT_LOGIN_STATE_ELSE_BIND = 4;
    private static final int WECHAT_LOGIN_STATE_NOT_BIND = 3;
    private static final int WECHAT_LOGIN_STATE_SUCCESS = 1;
    private static final int WECHAT_LOGIN_STATE_UNKNOWN = 0;

    /**
     * 用户登录
     */
    private static void userLogin(Context context, String tel, String code, ResponseListener callback) {
        // Missing keys read as empty strings, so a login without stored profile data sends empty
        // wechatId, icon, nickName and unionid.
        String userOpenId = SharedPreferenceUtils.getInstance("HcAgGather").getString("openId", "");
        String unionid = SharedPreferenceUtils.getInstance("HcAgGather").getString("unionId", "");
        String userImageUrl = SharedPreferenceUtils.getInstance("HcAgGather").getString("avatarUrl", "");
        String userNickName = SharedPreferenceUtils.getInstance("HcAgGather").getString("nickName", "");
        Parameter parameter = new Parameter();
        // The platform is sent as a request parameter, separate from the JSON body.
        parameter.add("platform", "farm_nongfu");
        // The body is assembled by string concatenation, so each value goes in exactly as stored.
        String json = "{\"wechatId\":\"" + userOpenId + "\",\"phone\":\"" + tel +
                "\",\"smsCode\":\"" + code + "\",\"icon\":\"" + userImageUrl +
                "\",\"nickName\":\"" + userNickName + "\",\"unionid\":\"" + unionid + "\"}";
        // 日志中不记录验证码
        FileWritter.getInstance().writeDeveloperLog("LoginParam" + json.replace("\"smsCode\":\"" + code + "\"", "\"smsCode\":\"***\"") + "\r\n");
        // The callback receives either the raw response body or an error; loginResponse handles
        // both.
        HttpRequest.postHeaderWithStringBody(context, "/user/login", parameter, json, callback);
    }

    /**
     * 服务器的响应
     */
    public static void loginResponse(Activity activity, String mobile, String code) {
        userLogin(activity, mobile, code, new ResponseListener() {
            @Override
            public void onResponse(String body, Exception error) {
                // A non-null error means the request itself failed, and only the generic
                // server-error toast is shown.
                if (error == null) {
                    //服务器没有报错；响应中含有登录令牌，不写入日志
                    FileWritter.getInstance().writeDeveloperLog("CheckLoginMsg received");
                    try {
                        // Gson returns null for an empty body, which is reported as a failed
                        // login. A malformed body throws instead and reaches the catch below,
                        // which shows the same toast.
                        CommonResponse commonResponse = new Gson().fromJson(body, CommonResponse.class);
                        if (commonResponse == null) {
                            String msg = "loginExampleServerRespSuccessButServerErr:" + body;
                            FileWritter.getInstance().writeDeveloperLog(msg);
                            ToastUtils.show(activity.getString(R.string.wechat_login_failed));
                            return;
                        }
                        int code = commonResponse.getStatus();
                        switch (code) {
                            case WECHAT_LOGIN_STATE_SUCCESS: {
                                // getString throws if the body has no msg field, which sends even
                                // a status-1 response to the catch block.
                                String msg = new JSONObject(body).getString("msg");
                                // data carries the user info as a JSON string, which is parsed a
                                // second time into LoginRespondInfo.
                                String loginBodyStr = commonResponse.data;
                                LoginRespondInfo loginRespondInfo = new Gson().fromJson(loginBodyStr, LoginRespondInfo.class);
                                onUserLoginSuccess(activity, loginRespondInfo); //用户登录成功，保存信息，跳转到下一界面
                                break;
                            }
                            case WECHAT_LOGIN_STATE_NOT_BIND: {
                                ToastUtils.show(activity.getString(R.string.login_weixin_success_need_bind_phone));
                                Intent bingIntent = new Intent(activity, TelLoginActivity.class);
                                bingIntent.putExtra("title", activity.getString(R.string.phone_bind));
                                activity.startActivity(bingIntent);
                                break;
                            }
                            case ACCOUNT_DISABLED: {
                                // Status 500 shows a toast only when the message contains 403; any
                                // other 500 response ends without feedback.
                                if(commonResponse.getMsg().contains("403")){
                                    ToastUtils.show(activity.getString(R.string.login_failed) + "，请联系技术人员");
                                }
                                break;
                            }
                            case WECHAT_LOGIN_STATE_ELSE_BIND: {
                                ToastUtils.show(activity.getString(R.string.login_failed) + activity.getString(R.string.bind_failed_msg));
                                break;
                            }
                            case WECHAT_LOGIN_STATE_UNKNOWN: {
                                ToastUtils.show(activity.getString(R.string.login_failed_unknown) + commonResponse.getMsg());
                                break;
                            }
                            default: {
                                // For example, status 2 falls through to here and shows the
                                // generic failure text followed by the server message.
                                ToastUtils.show(activity.getString(R.string.login_failed) + commonResponse.getMsg());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        String msg = "loginExampleServerRespSuccessButJsonDecodeErr:" + body;
                        FileWritter.getInstance().writeDeveloperLog(msg);
                        ToastUtils.show(activity.getString(R.string.wechat_login_failed));
                        e.printStackTrace();
                    }
                } else {
                    //服务器出错
                    ToastUtils.show(activity.getString(R.string.login_server_err));
                }
            }
        });

    }
    /**
     * 用户登录成功
     *
     * @param activity 登录界面
     * @param info     登录成功后返回的信息
     */
    private static void onUserLoginSuccess(Activity activity, LoginRespondInfo info) {
        // Any exception, including one from a null info, is caught and only printed, which leaves
        // the user on the login screen.
        try {
            String authToken = info.getAccessToken();
            String mobile = info.getPhone();
            String userId = info.getUserId();
            String avatarUrl = info.getWechatImg();
            String nickName = info.getDisplayName();

            //保存用户信息
            SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", nickName);
            // Profile values are stored before the token check, so they stay saved even when the
            // login is rejected below.
            SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", avatarUrl);
            SharedPreferenceUtils.getInstance("HcAgGather").put("userId", userId);
            // Token, userId and phone must all be non-empty; otherwise the user is sent to
            // TelLoginActivity to log in by phone.
            if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(mobile)) {
                ToastUtils.show(activity.getString(R.string.login_failed));
                Intent intent = new Intent(activity, TelLoginActivity.class);
                intent.putExtra("title", activity.getString(R.string.phone_login));
                activity.startActivity(intent);
            } else {
                // Always true here, because the outer check has already ruled out empty values.
                if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(userId)) {

                    // Each user gets their own database file. For example, userId 42 gives
                    // <external files dir>/db/AgPointGather42.db, and the path is written to
                    // SPUtils before initLiteOrm runs. If external storage is unavailable,
                    // getExternalFilesDir can return null, and the exception that follows is
                    // caught below.
                    String dbPath = activity.getExternalFilesDir("").getAbsolutePath() + File.separator + "db" + File.separator + "AgPointGather" + userId + ".db";
                    SPUtils.getInstance().put("dbPath", dbPath);
                    DatabaseManager.getDatabaseManager().initLiteOrm();
                    // Reads back the name and avatar that were just stored above.
                    String userName = SharedPreferenceUtils.getInstance("HcAgGather").getString("nickName", "");
                    String userImgUrl = SharedPreferenceUtils.getInstance("HcAgGather").getString("avatarUrl", "");
                    UserConfig dbUserConfig = new UserConfig();
                    // The id is fixed at 1, so every login writes the same user config id in the
                    // per-user database.
                    dbUserConfig.setId(1);
                    dbUserConfig.setToken(authToken);
                    dbUserConfig.setUserId(userId);
                    dbUserConfig.setPhone(mobile);
                    dbUserConfig.setImageUrl(userImgUrl);
                    dbUserConfig.setName(userName);
                    DatabaseServiceManager.getInstance().getUserConfigService().save(dbUserConfig);

                    ToastUtils.show(activity.getString(R.string.login_success));
                    DRouter.build("/activity/home").start(activity);
                    // Finishing removes the login screen, so pressing back does not return to it.
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks unionId, nickName and avatarUrl; openId and userId are left untouched.
     */
    private static void clearUserInfo() {
        SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
        SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
        SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
    }
}
