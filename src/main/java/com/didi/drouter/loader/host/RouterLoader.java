/*
 * Registers three activity routes by path and class name. The home route goes through
 * MainInterceptor; the login and station-list routes have no interceptors.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.cyroto.dotter.router.IRouterPath;
import com.cyroto.homepage.interceptor.MainInterceptor;

import java.util.Map;

/**
 * 路由表（DRouter 插件生成的那份不在工程里）。键为 scheme + "@@" + host + "$$" + path。
 */
public class RouterLoader extends MetaLoader {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(Map data) {
        put(data, IRouterPath.ACTIVITY_HOME, "com.cyroto.homepage.view.activity.NewHomeActivity", new Class[]{MainInterceptor.class});
        put(data, IRouterPath.ACTIVITY_LOGIN, "com.cyroto.gather_model_login.activity.LoginActivity", new Class[0]);
        put(data, IRouterPath.ACTIVITY_BASE_STATION_INFO_LIST, "com.cyroto.gather_model_stationset.view.activity.BaseStationInfoListActivity", new Class[0]);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void put(Map data, String path, String activity, Class[] interceptors) {
        // Because scheme and host are empty, the key reduces to "@@$$" followed by the path, so a
        // path p gives "@@$$p". The same empty scheme and host are passed to assembleRouter, so
        // the key matches the stored meta.
        data.put("@@$$" + path, RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(
                "", "", path, activity, null, interceptors, new String[0], 0, 0, false));
    }
}
