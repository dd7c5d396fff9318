/*
 * Lazily created singleton that asks utilcode's ActivityUtils for the top activity, finds an
 * instance by its class@hash key, and finishes every instance of a class. It keeps no activity
 * list of its own.
 */
package com.cyroto.androidbase.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

/**
 * 活动栈查询与关闭。活动栈由 utilcode 的生命周期跟踪维护（Application 中 Utils.init 后记录全部 Activity），
 * 这里按本框架的方式查找：栈顶、"类名@hash" 实例键、类。
 */
public class AppManager {

    private static volatile AppManager sInstance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 当前栈顶（最近显示且未结束）的 Activity，没有时返回 null。
     */
    public Activity currentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * 按 BaseActivity#getInstanceKey 的格式（类名 + "@" + 十六进制 hashCode）查找仍存活的实例。
     */
    public Activity getActivityInstance(String instanceKey) {
        if (instanceKey == null) {
            return null;
        }
        for (Activity activity : ActivityUtils.getActivityList()) {
            // The key is rebuilt per activity to match; e.g. hashCode 0x1a2b gives
            // com.x.MainActivity@1a2b, since toHexString adds no prefix or leading zeros.
            String key = activity.getClass().getName() + "@" + Integer.toHexString(activity.hashCode());
            // A matching key on an activity that ActivityUtils no longer reports alive is skipped,
            // and the search goes on.
            if (instanceKey.equals(key) && ActivityUtils.isActivityAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束该类的所有实例。
     */
    public void killActivity(Class<?> cls) {
        List<Activity> activities = ActivityUtils.getActivityList();
        for (Activity activity : activities) {
            // Only an exact class match counts, so subclasses keep running, and activities already
            // finishing are not finished again.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
