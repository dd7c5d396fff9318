/*
 * Phone-number and SMS-code login. The get-code button validates the number, disables itself for a
 * 30-second countdown and sends a GET request for a code. The login button either hands off to
 * LoginUtil when a WeChat unionId is stored, or posts the phone and code as JSON to the mobile
 * login endpoint. On success the handler stores the userId, opens the per-user database, writes
 * the token into the user config, tells LoginActivity to close and routes home. The request
 * methods read the mPhoneNum and mSmsCode fields, so the getters that fill them must run first.
 */
package com.cyroto.gather_model_login.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.didi.drouter.api.DRouter;
import com.google.gson.Gson;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.LoginUtil;
import com.cyroto.gather_model_login.R;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.PhoneUtil;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.data.LoginRespondInfo;
import com.kongzue.baseokhttp.data.PhoneCheckBean;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;

import java.io.File;

public class TelLoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = TelLoginActivity.class.getSimpleName();
    private EditText mEtPhoneNumBox;
    private EditText mEtVerifyCodeBox;
    private Button mBtGetVerifyCode;
    private Button mBtRealLogin;
    private TextView mPhoneCheck;
    private TextView mTvPhoneNotice;
    /**
     * Filled only by getPhoneNumber. loginToServer sends this cached value rather than reading the
     * input box.
     */
    private String mPhoneNum = "";
    /**
     * Filled by getVerifyCode on each tap of either button.
     */
    private String mSmsCode = "";
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer mDownTimer;

    @Override
    protected void initViews() {
        setTitleBarVisibility(true);
        setTitleTextVisible(false);
        mEtPhoneNumBox = (EditText) $(R.id.et_phone_mum_box);
        mEtVerifyCodeBox = (EditText) $(R.id.et_verify_code);
        mBtGetVerifyCode = (Button) $(R.id.bt_get_verify_code);
        mBtGetVerifyCode.setText(R.string.get_verify_code);
        mBtRealLogin = (Button) $(R.id.bt_real_login);
        mPhoneCheck = (TextView) $(R.id.tv_phone_check);
        mTvPhoneNotice = (TextView) $(R.id.tv_tel_login_desc);
    }

    @Override
    protected void initData(JumpParameter parameter) {
        // LoginActivity sets this extra to its phone-login string. If the extra is missing, the
        // label receives null.
        String titleDesc = getIntent().getStringExtra("title");
        mTvPhoneNotice.setText(titleDesc);
    }

    /**
     * Sends the number as the mobile query parameter. The response body is only logged, and a
     * failed request shows a network-check toast.
     */
    private void gerVerifyCode() {
        Parameter parameter = new Parameter();
        parameter.put("mobile", mPhoneNum);
        String url = GlobalBuildConfig.SERVER_URL_VERIFY_CODE;
        FileWritter.getInstance().writeDeveloperLog("gerVerifyCode: phoneNum:" + mPhoneNum + " url:" + url);
        HttpRequest.urlAppendGet(this, url,
                parameter, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error != null) {
                            Log.d(TAG, "gerVerifyCode: error: " + error.getMessage());
                            toast(getString(R.string.check_network_connect));
                        }
                        Log.d(TAG, "gerVerifyCode: success: " + response);
                    }
                });
    }


    /**
     * 验证码间隔30秒内不允许重新获取
     */
    private void verifyCodeWaiting() {
        // 30 000 ms in total with one tick per 1000 ms. The seconds shown are floored by integer
        // division, so 28 600 ms left shows "(28)".
        mDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        String tip = "" + millisUntilFinished / 1000;
                        String getString = getString(R.string.verify_code_resend) + "(" + tip + ")";
                        mBtGetVerifyCode.setText(getString);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the label and re-enables the button that onClick disabled
                        // before starting the timer.
                        mBtGetVerifyCode.setText(R.string.get_verify_code);
                        mBtGetVerifyCode.setEnabled(true);
                    }
                });
            }
        };
        mDownTimer.start();
    }

    private String getVerifyCode() {
        mSmsCode = mEtVerifyCodeBox.getText().toString().trim();
        return mSmsCode;
    }

    /**
     * 使用手机号和验证码登录服务器
     */
    private void loginToServer() {
        // A non-empty unionId in the HcAgGather preferences sends the phone and code to LoginUtil
        // instead of the request below.
        String unionId = SharedPreferenceUtils.getInstance("HcAgGather").getString("unionId", "");
        if (!TextUtils.isEmpty(unionId)) {
            //已有微信unionId时交由LoginUtil处理
            LoginUtil.loginResponse(this, mPhoneNum, mSmsCode);
            return;
        }

        PhoneCheckBean phoneCheckBean = new PhoneCheckBean();
        phoneCheckBean.phone = mPhoneNum;
        phoneCheckBean.smsCode = mSmsCode;
        String url = GlobalBuildConfig.SERVER_URL_API + "/user/login/mobile";
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("platform", "farm_nongfu");
        OkGo.<String>post(url).headers(httpHeaders).upJson(new Gson().toJson(phoneCheckBean))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //封装成bean
                        String body = response.body();
                        FileWritter.getInstance().writeDeveloperLog("loginToServer:" + body);
                        try {
                            CommonResponse commonResponse = new Gson().fromJson(body, CommonResponse.class);
                            // A response that is not ok shows the server's own message, and
                            // nothing is stored.
                            if (!commonResponse.isOk()) {
                                toast(commonResponse.msg);
                                return;
                            }
                            LoginRespondInfo respondInfo = new Gson().fromJson(commonResponse.data, LoginRespondInfo.class);
                            // Both the access token and the userId are required. Without either,
                            // no state is written.
                            if (TextUtils.isEmpty(respondInfo.getAccessToken()) || TextUtils.isEmpty(respondInfo.getUserId())) {
                                toast(getString(R.string.login_failed));
                                return;
                            }
                            String userId = respondInfo.getUserId();
                            // LoginActivity.initDatabase reads this value on the next launch to
                            // find the per-user database.
                            SharedPreferenceUtils.getInstance("HcAgGather").put("userId", userId);

                            String baseDir = getExternalFilesDir("").getAbsolutePath();
                            // Uses the same path shape as LoginActivity, so both open the same
                            // file for a given userId.
                            String dir = baseDir + File.separator + "db"
                                    + File.separator + "AgPointGather" + userId + ".db";
                            SPUtils.getInstance().put("dbPath", dir);
                            DatabaseManager.getDatabaseManager().initLiteOrm();
                            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
                            if (config == null) {
                                config = new UserConfig();
                            }
                            // The id is always 1, the single row LoginActivity seeds, so the token
                            // lands in the config that LoginActivity.initData checks.
                            config.setId(1);
                            config.setToken(respondInfo.getAccessToken());
                            config.setUserId(userId);
                            config.setPhone(respondInfo.getPhone());
                            String wechatImg = respondInfo.getWechatImg();
                            // An empty image or display name leaves the value already in the
                            // config unchanged.
                            if (!TextUtils.isEmpty(wechatImg)) {
                                config.setImageUrl(wechatImg);
                            }

                            String displayName = respondInfo.getDisplayName();
                            if (!TextUtils.isEmpty(displayName)) {
                                config.setName(displayName);
                            }
                            DatabaseManager.getDatabaseManager().save(config);
                            toast(getString(R.string.login_success));
                            jumpToMainPage();
                        } catch (Exception exception) {
                            toast(getString(R.string.login_failed));
                            FileWritter.getInstance().writeDeveloperLog("loginToServer:Exception" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        FileWritter.getInstance().writeDeveloperLog("loginToServer:onError" + response.message());
                        Log.d(TAG, "loginToServer: onError:" + response.getRawResponse());
                        toast("登陆失败");
                    }
                });
    }

    /**
     * 跳转主页面
     */
    private void jumpToMainPage() {
        // Posted before routing, so LoginActivity finishes itself through its
        // EVENT_PHONE_LOGIN_SUCCESS branch.
        CommonEventMsg commonEventMsg = new CommonEventMsg();
        commonEventMsg.setType(EventBusMsgType.EVENT_PHONE_LOGIN_SUCCESS);
        commonEventMsg.setMsg(1);
        EventBus.getDefault().post(commonEventMsg);
        DRouter.build("/activity/home")
                .start(this);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tel_login;
    }

    @Override
    public void setEvents() {
        mBtGetVerifyCode.setOnClickListener(this);
        mBtRealLogin.setOnClickListener(this);
    }

    /**
     * 手机号码验证
     *
     * @param telNum 手机号码
     */
    private void checkPhone(String telNum) {
        // Shows the hint view for a number that PhoneUtil rejects and hides it otherwise.
        if (!PhoneUtil.isMobileNO(telNum)) {
            mPhoneCheck.setVisibility(View.VISIBLE);
        } else {
            mPhoneCheck.setVisibility(View.GONE);
        }
    }

    private String getPhoneNumber() {
        mPhoneNum = mEtPhoneNumBox.getText().toString().trim();
        return mPhoneNum;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_get_verify_code) {
            String inputTel = getPhoneNumber();
            String verifyCode = getVerifyCode();
            // Requesting a new code clears any code already typed.
            if (!TextUtils.isEmpty(verifyCode)) {
                mEtVerifyCodeBox.setText("");
            }
            if (TextUtils.isEmpty(inputTel)) {
                toast("请输入手机号码！");
                return;
            } else {
                // An invalid number only shows the hint. No request is sent and the button stays
                // enabled.
                if (!PhoneUtil.isMobileNO(inputTel)) {
                    mPhoneCheck.setVisibility(View.VISIBLE);
                } else {
                    mPhoneCheck.setVisibility(View.GONE);
                    // The button is disabled before the request, so repeated taps cannot send a
                    // second code within the 30 seconds.
                    mBtGetVerifyCode.setEnabled(false);
                    verifyCodeWaiting();
                    gerVerifyCode();
                }
            }
        } else if (v.getId() == R.id.bt_real_login) {
            // The phone number is not read again here. mPhoneNum keeps the value captured at the
            // last get-code tap.
            String inputCode = getVerifyCode();
            if (TextUtils.isEmpty(inputCode)) {
                toast("请输入验证码！");
                return;
            }
            loginToServer();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, after a successful login too, so the stored WeChat profile values
        // never outlive this screen.
        clearUserInfo();
        if (mDownTimer != null) {
            // Cancelling stops later ticks from touching the views of a destroyed activity.
            mDownTimer.cancel();
        }
        super.onDestroy();
    }

    private static void clearUserInfo() {
        // Resetting to an empty string makes the TextUtils.isEmpty test in loginToServer fail on
        // the next visit.
        SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
        SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
        SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
    }

}
