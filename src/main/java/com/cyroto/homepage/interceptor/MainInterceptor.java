/*
 * Router interceptor that always lets navigation continue and then records on the home activity,
 * as its login flag, whether a user config is stored.
 */
package com.cyroto.homepage.interceptor;

import android.util.Log;

import com.didi.drouter.router.IRouterInterceptor;
import com.didi.drouter.router.Request;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.homepage.view.activity.NewHomeActivity;

public class MainInterceptor implements IRouterInterceptor {

    private static final String TAG = "MainInterceptor";

    public static final String MAIN_INTERCEPTOR = "MainInterceptor";//拦截器名字

    @Override
    public void handle(Request request) {
        // Called first, so the route always proceeds and the login check below never blocks it.
        request.getInterceptor().onContinue();//拦截事件处理完成，继续跳转
        if (DatabaseServiceManager.getInstance().getUserConfigService().getConfig() == null){
            Log.v(TAG, "MainInterceptor");
            NewHomeActivity.isLogin = false;
        }else {
            NewHomeActivity.isLogin = true;
        }
    }
}
