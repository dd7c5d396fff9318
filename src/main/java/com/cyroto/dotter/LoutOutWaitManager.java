/*
 * Handles session-end events delivered through ActivityJumpDelegate; constructing an instance
 * registers it as the delegate's jump listener. For type 1 with status 10, it shows a blocking
 * confirm popup on the current activity. On confirm, it clears the stored user fields, deletes the
 * saved user config and opens the login screen. Any other status does the clearing and login
 * navigation at once and also closes the home screen. Other types are ignored.
 */
package com.cyroto.dotter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.cyroto.androidbase.manager.AppManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.dotter.application.MyApplication;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.global.JumpActivityListener;
import com.cyroto.utils.view.condition.widget.SimpleConfirmPopup;
import com.lxj.xpopup.XPopup;

import java.lang.ref.WeakReference;

public class LoutOutWaitManager implements JumpActivityListener {
    public LoutOutWaitManager() {
        // Creating an instance is what registers it; no other setup call is needed.
        ActivityJumpDelegate.getInstance().setJumpListener(this);
    }

    @Override
    public void jumpToActivity(Context context,int type,int status) {
        if(type ==1){
            if (status == 10){//登录过期
                // The current activity comes from the application's weak reference; if that
                // reference has been cleared, no popup is shown and the session data stays as it
                // is.
                WeakReference<Activity> weakReference = ((MyApplication) Utils.getApp()).mCurAvailableActivityWr;
                if (weakReference.get() != null){
                    // The popup cannot be closed by touching outside it, by the back key or by
                    // auto-dismiss, so its confirm action is the only way out.
                    new XPopup.Builder(context)
                            .isDestroyOnDismiss(true)
                            .positionByWindowCenter(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .autoDismiss(false)
                            .animationDuration(500)
                            .asCustom(new SimpleConfirmPopup(weakReference.get(), "\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", 2,
                                    () -> weakReference.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The four profile fields are blanked rather than
                                            // removed, on the UI thread of the stored activity.
                                            SharedPreferenceUtils.getInstance("HcAgGather").put("userId", "");
                                            SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
                                            SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
                                            SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
                                            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
                                            // Unlike the other branch, this one also deletes the
                                            // saved user config from the database.
                                            DatabaseServiceManager.getInstance().getUserConfigService().deleteConfig(userConfig);
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            // If LoginActivity is already in the task, CLEAR_TOP
                                            // finishes the activities above it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            ActivityUtils.startActivity(intent);
                                        }
                                    })))
                            .show();
                }
            }else {
                // This branch clears the same four fields without asking and keeps the saved user
                // config.
                SharedPreferenceUtils.getInstance("HcAgGather").put("userId", "");
                SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
                SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
                SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityUtils.startActivity(intent);
                // NewHomeActivity is killed only after the login screen has been launched.
                AppManager.getInstance().killActivity(NewHomeActivity.class);
            }
        }
    }
}
