/*
 * Fragment-side name for ProxyImpl that exposes its constructor publicly.
 */
package com.cyroto.androidbase.proxy;

import com.cyroto.androidbase.base.IBaseView;

/**
 * BaseFragment 的 Presenter 注入代理。
 */
public class ProxyFragment<V extends IBaseView> extends ProxyImpl<V> {

    public ProxyFragment(V fragment) {
        super(fragment);
    }
}
