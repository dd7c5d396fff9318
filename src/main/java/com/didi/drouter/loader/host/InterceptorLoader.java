/*
 * Fills the interceptor table with a single entry keyed by the MainInterceptor class. Its meta
 * holds that class and an instance of the matching proxy. load only adds to the map it is given.
 */
package com.didi.drouter.loader.host;

import com.cyroto.homepage.interceptor.MainInterceptor;
import com.didi.drouter.proxy.com_cyroto_homepage_interceptor_MainInterceptor;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * 拦截器表：键为拦截器类，值由生成的代理创建实例。
 */
public class InterceptorLoader extends MetaLoader {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(Map data) {
        data.put(MainInterceptor.class, RouterMeta.build(RouterMeta.INTERCEPTOR).assembleInterceptor(
                MainInterceptor.class, new com_cyroto_homepage_interceptor_MainInterceptor(), 0, false, 0));
    }
}
