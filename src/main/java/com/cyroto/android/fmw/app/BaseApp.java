/*
 * Application base that publishes itself as a static Context, records the package version name,
 * starts the crash handler and leaves logger setup to subclasses through initLg. onCreate runs
 * these steps in a fixed order inside one try block, and exit finishes the tracked activities and
 * kills the process.
 */
package com.cyroto.android.fmw.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.cyroto.android.fmw.utils.ContextUtils;
import com.cyroto.android.fmw.utils.Lg;
import com.cyroto.android.fmw.view.ActivityCollection;

abstract public class BaseApp extends MultiDexApplication {
    private static BaseApp sContext;
    /**
     * Shared Handler that exit passes to ActivityCollection.exitAllActivity.
     */
    private static Handler mHanler = new Handler();
    private String mVersion = "";

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // Set first so that getContext and ContextUtils return this instance to the later
            // steps; if initVersion throws, CrashHandler and initLg are skipped because they share
            // the same try.
            sContext = this;
            ContextUtils.setApplication(this);
            initVersion();
            CrashHandler.getInstance().init();
            initLg();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return mHanler;
    }

    public abstract void initLg();

    /**
     * When act is null, the top tracked activity is finished instead, if there is one; any
     * exception is logged through Lg.
     */
    public static void exit(Activity act) {
        try {
            ActivityCollection.exitAllActivity(getHandler());
            android.os.Process.killProcess(android.os.Process.myPid());
            if (act != null) {
                act.finishAffinity();
            } else {
                Activity ac = ActivityCollection.getTopActivity();
                if (ac != null) {
                    ac.finishAffinity();
                }
            }

        } catch (Exception e) {
            Lg.printException(e);
        }
    }

    public String getVersion() {
        return mVersion;
    }

    private void initVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        mVersion = info.versionName;
    }
}
