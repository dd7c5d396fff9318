/*
 * Activity-side name for ProxyImpl that exposes its constructor publicly.
 */
package com.cyroto.androidbase.proxy;

import com.cyroto.androidbase.base.IBaseView;

/**
 * BaseActivity 的 Presenter 注入代理。
 */
public class ProxyActivity<V extends IBaseView> extends ProxyImpl<V> {

    public ProxyActivity(V activity) {
        super(activity);
    }
}
