/*
 * Runs app startup: onCreate calls super first, then initializes the utility libraries, copies
 * version and server settings from resources into GlobalBuildConfig static fields, initializes
 * DRouter, AgLog logging and crash capture, and creates the LoutOutWaitManager. A lifecycle
 * callback then keeps a weak reference to the last resumed activity and clears it when that
 * activity is destroyed. initLg overrides a BaseApp hook so Lg writes into AgLog's log directory.
 */
package com.cyroto.dotter.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.cyroto.agnav.log.AgLog;
import com.cyroto.agnav.log.AgLogConstant;
import com.cyroto.android.fmw.app.BaseApp;
import com.cyroto.android.fmw.utils.Lg;
import com.cyroto.dotter.LoutOutWaitManager;
import com.cyroto.dotter.R;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.didi.drouter.api.DRouter;

import java.lang.ref.WeakReference;

/**
 * 应用入口：读取服务器配置，初始化路由、日志和崩溃记录，并记住当前可见的界面（登录过期弹窗用）。
 */
public class MyApplication extends BaseApp {

    /** 当前处于前台的界面 */
    public WeakReference<Activity> mCurAvailableActivityWr = new WeakReference<>(null);

    /**
     * Created once in onCreate and held for the application's lifetime.
     */
    private LoutOutWaitManager mLoutOutWaitManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        GpsUtil.init(this);
        // Runs before DRouter and AgLog are initialized, so code in those later calls can already
        // read the GlobalBuildConfig values.
        initBuildConfig();
        // 没有内容提供者自动初始化时也要能路由
        DRouter.init(this);
        AgLog.initLog(this);
        AgLog.initCrash(this);
        mLoutOutWaitManager = new LoutOutWaitManager();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Replaced on every resume, so it always points at the most recently resumed
                // activity; being weak, it does not keep that activity from being garbage
                // collected.
                mCurAvailableActivityWr = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Uses an identity check so only the current activity's reference is cleared: if A
                // resumes, then B resumes, then A is destroyed, the field still points at B.
                if (mCurAvailableActivityWr.get() == activity) {
                    mCurAvailableActivityWr = new WeakReference<>(null);
                }
            }
        });
    }

    @Override
    public void initLg() {
        // Gives Lg the same directory AgLog uses for its logs, with the package name as its second
        // argument.
        Lg.init(AgLogConstant.getLogDirPath(this), getPackageName());
    }

    private void initBuildConfig() {
        // Version code and port are read as integer resources; every other value is read as a
        // string resource, and the version name comes from BaseApp's getVersion.
        GlobalBuildConfig.APP_VERSION_CODE = getResources().getInteger(R.integer.app_version_code);
        GlobalBuildConfig.APP_VERSION_NAME = getVersion();
        GlobalBuildConfig.SERVER_SWAS_IP = getString(R.string.server_swas_ip);
        GlobalBuildConfig.SERVER_SWAS_PORT = getResources().getInteger(R.integer.server_swas_port);
        GlobalBuildConfig.SERVER_SWAS_GET_KEY = getString(R.string.server_swas_get_key);
        GlobalBuildConfig.SERVER_URL_POLICY = getString(R.string.server_url_policy);
        GlobalBuildConfig.SERVER_URL_AGREEMENT = getString(R.string.server_url_agreement);
        GlobalBuildConfig.SERVER_URL_LEARN_VIDEO = getString(R.string.server_url_learn_video);
        GlobalBuildConfig.SERVER_URL_LEARN_VIDEO_LIST = getString(R.string.server_url_learn_video_list);
        GlobalBuildConfig.SERVER_URL_LUNBO = getString(R.string.server_url_lunbo);
        GlobalBuildConfig.SERVER_URL_API = getString(R.string.server_url_api);
        GlobalBuildConfig.SERVER_URL_AG_MONITOR = getString(R.string.server_url_ag_monitor);
        GlobalBuildConfig.SERVER_URL_VERIFY_CODE = getString(R.string.server_url_verify_code);
        GlobalBuildConfig.APP_ID = getString(R.string.wechat_app_id);
    }
}
