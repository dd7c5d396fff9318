/*
 * Entry login screen. It checks whether a stored user config already holds a token; if so it
 * routes straight to the home route. Otherwise it offers WeChat or phone login, and both need a
 * ticked policy checkbox and the storage permission group. Once every permission is granted, two
 * background tasks start: one prepares the log directory and coordinate file, and the other opens
 * the per-user database. Login outcomes arrive as EventBus messages on the main thread. The
 * subscriber is registered in initEvents and unregistered in onDestroy.
 */
package com.cyroto.gather_model_login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.didi.drouter.api.DRouter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.TaskNameCache;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.LoginUtil;
import com.cyroto.gather_model_login.PrivatePolicy;
import com.cyroto.gather_model_login.R;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.coordinate.CoordinateConverter;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.condition.widget.CheckBox;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Handles clicks for both login buttons and both policy links through one onClick switch on the
 * view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//此处添加自己的APPID
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";//此处添加微信APP密钥
    private IWXAPI mApi;
    private static final int WECHAT_LOGIN = 1;
    private static final int TEL_LOGIN = 2;
    /**
     * Stays 0 until a login button is tapped. It is set before the checkbox test, so a rejected
     * tap still records the choice that onGranted later reads.
     */
    private int mLoginType = 0;

    private TextView mTvUserRule;
    private TextView mTvPrivatePolicy;
    private Button mBtnWeixinLogin;
    private Button mBtnTelLogin;
    private CheckBox mRbChecker;
    /**
     * Written on a background thread in iniCrsFile and read again in that task's continuation.
     */
    private String mCrdPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();
        initViews();
        // initData may already call startHomePage, which finishes this activity. initEvents still
        // runs afterwards, so the subscriber registered there is always released in onDestroy.
        initData();
        initEvents();
    }

    protected void initViews() {
        mBtnWeixinLogin = findViewById(R.id.btn_weixin_login);
        mBtnTelLogin = findViewById(R.id.btn_tel_login);
        mRbChecker = findViewById(R.id.rb_check_policy_btn);
        mTvUserRule = findViewById(R.id.tv_user_rule);
        mTvPrivatePolicy = findViewById(R.id.tv_private_policy);
    }

    private void initData() {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Only a stored config with a non-empty token counts as logged in. A missing config leaves
        // the user on this screen.
        if (config == null||config.getToken().isEmpty()) {
            return;
        }
        startHomePage();
    }

    public void initEvents() {
        // The guard stops a repeated initEvents call from registering this subscriber a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //为按钮设置点击事件
        mBtnWeixinLogin.setOnClickListener(this);
        mBtnTelLogin.setOnClickListener(this);
        mTvUserRule.setOnClickListener(this);
        mTvPrivatePolicy.setOnClickListener(this);
        // loginToWeChat later uses mApi, so the WeChat API must be created here before any button
        // can reach it.
        initWeChat();
    }

    private void initWeChat() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        //将应用的appID注册到微信
        mApi.registerApp(APP_ID);
    }


    /**
     * EventBus delivers to onEventMainThread on the UI thread. Because the parameter is Object,
     * every posted event arrives here, and instanceof filters out the rest.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof CommonEventMsg) {
            CommonEventMsg commonEventMsg = (CommonEventMsg) object;
            if (commonEventMsg.getType() == EventBusMsgType.EVENT_MSG_LOGIN_WECHAT_STATE) {
                // The message payload must be an Integer for this cast. Only the value 1 calls
                // loginResponse, with an empty phone and code. Any other value is ignored.
                int error_code = (int) commonEventMsg.getMsg();
                if (error_code == 1) {
                    LoginUtil.loginResponse(this, "", "");
                }
                return;
            } else if (commonEventMsg.getType() == EventBusMsgType.EVENT_PHONE_LOGIN_SUCCESS) {
                // TelLoginActivity posts this message before it routes home, so the entry screen
                // closes and is not left on the back stack.
                finish();
                return;
            }
        }
    }


    /**
     * 点击登录按钮
     *
     * @param v 需要监听的组件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_weixin_login) {
            mLoginType = WECHAT_LOGIN;
            if (!mRbChecker.isChecked()) {
                ToastUtils.showShort(R.string.check_policy_and_rule);
                return;
            }
            // Both login types share one permission request. The actual branch is chosen in
            // onGranted from mLoginType.
            requestStoragePermission();
        } else if (v.getId() == R.id.btn_tel_login) {
            mLoginType = TEL_LOGIN;
            if (!mRbChecker.isChecked()) {
                ToastUtils.showShort(R.string.check_policy_and_rule);
                return;
            }
            requestStoragePermission();
        } else if (v.getId() == R.id.tv_user_rule) {
            // Reading a policy can also answer the checkbox: the popup's buttons tick or untick
            // it.
            showUserPolicyPop(GlobalBuildConfig.SERVER_URL_AGREEMENT);
        } else if (v.getId() == R.id.tv_private_policy) {
            showUserPolicyPop(GlobalBuildConfig.SERVER_URL_POLICY);
        }
    }

    private void showUserPolicyPop(String url) {
        // Accepting ticks the policy box and declining unticks it. This lets the popup satisfy the
        // check in onClick.
        PrivatePolicy privatePolicy = new PrivatePolicy(this, url, new PrivatePolicy.OnLeftOrRightButtonClick() {
            @Override
            public void onRightClick() {
                //勾选
                runOnUiThread(() -> mRbChecker.setChecked(true));
            }

            @Override
            public void onLeftClick() {
                runOnUiThread(() -> mRbChecker.setChecked(false));
            }
        });
        // dismissOnTouchOutside(false) means the popup closes only through its buttons, so the
        // checkbox is always set one way or the other.
        new XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(privatePolicy)
                .show();
    }

    /**
     * 向微信发起授权申请
     */
    private void loginToWeChat() {
        // Without the WeChat client installed, only a toast is shown and no authorization request
        // is sent.
        if (!mApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtils.showShort("您的设备未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for the user's profile. The SDK returns the state
            // string unchanged in its response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mApi.sendReq(req);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initEvents, so a finished screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }


    private void requestStoragePermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant does nothing. The user must tap a login button again to
                        // ask once more.
                        if (!all) {
                            return;
                        }
                        // Both background tasks start and the login path begins at once, without
                        // waiting. The three run concurrently.
                        iniCrsFile();
                        initDatabase();
                        if (mLoginType == WECHAT_LOGIN) {
                            loginToWeChat();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, TelLoginActivity.class);
                            intent.putExtra("title", getString(R.string.phone_login));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when a permission was permanently denied, so only the
                        // system settings page can grant it. A plain denial is silent.
                        if (never) {
                            Toast.makeText(LoginActivity.this, "请手动打开存储权限！", Toast.LENGTH_LONG).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(LoginActivity.this, permissions);
                        }
                    }
                });
    }

    private void iniCrsFile() {
        // Bolts runs the continuation after the background call even if that call threw, because
        // the task result is never checked. With no executor given, initParam runs on the thread
        // that completed the task.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String baseDir = getExternalFilesDir("").getAbsolutePath();
                //方便定位问题
                FileWritter.getInstance().initLogDir(baseDir);

                // For example, a base directory ".../files" gives ".../files/WGS84.crd".
                mCrdPath = baseDir + File.separator + "WGS84.crd";
                CoordinateConverter.getInstance().restoreCrsFile(LoginActivity.this, mCrdPath);
                return true;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                CoordinateConverter.getInstance().initParam(mCrdPath);
                return null;
            }
        });
    }

    private void initDatabase() {
        Task.callInBackground(() -> {
            String baseDir = getExternalFilesDir("").getAbsolutePath();
            String userId = SharedPreferenceUtils.getInstance("HcAgGather").getString("userId", "");
            // With no stored userId, for example on a first login, the task returns false and the
            // continuation stays on this screen. TelLoginActivity stores the userId later.
            if (TextUtils.isEmpty(userId)) return false;

            // For example, userId "42" gives ".../files/db/AgPointGather42.db". dbPath is written
            // before initLiteOrm, and TelLoginActivity uses the same order.
            String dir = baseDir + File.separator + "db"
                    + File.separator + "AgPointGather" + userId + ".db";
            SPUtils.getInstance().put("dbPath", dir);
            DatabaseManager.getDatabaseManager().initLiteOrm();

            TaskNameCache taskNameCache = DatabaseServiceManager.getInstance().getNameService().getNameCache();
            // Seeds a name-cache row with id 1 when none exists yet.
            if (taskNameCache == null) {
                TaskNameCache nameCache = new TaskNameCache();
                nameCache.setId(1L);
                DatabaseServiceManager.getInstance().getMarkerCacheService().save(nameCache);
            }

            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            // Seeds an empty config with id 1 and no token. TelLoginActivity later fills in that
            // same id.
            if (config == null) {
                config = new UserConfig();
                config.setId(1);
                DatabaseServiceManager.getInstance().getUserConfigService().save(config);
            }
            return true;
        }).continueWith(task -> {
            // Boolean.TRUE.equals also covers a faulted task, whose result is null, and treats it
            // as not finished.
            boolean finished = Boolean.TRUE.equals(task.getResult());
            if (finished) {
                // This runs on the UI thread. It routes home whenever a userId was stored,
                // whatever mLoginType is.
                startHomePage();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * finish() removes the login screen, so the back key from home does not return to it.
     */
    public void startHomePage() {
        DRouter.build("/activity/home")
                .start();
        finish();
    }
}
