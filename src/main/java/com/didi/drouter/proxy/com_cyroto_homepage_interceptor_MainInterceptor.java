/*
 * Lets the router create a MainInterceptor: newInstance returns a new instance on each call, and
 * callMethod returns null for any method name.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.cyroto.homepage.interceptor.MainInterceptor;

public class com_cyroto_homepage_interceptor_MainInterceptor implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new MainInterceptor();
    }

    @Override
    public Object callMethod(Object target, String funcName, Object[] args) {
        return null;
    }
}
