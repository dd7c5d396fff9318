/*
 * Base fragment: onCreateView inflates the layout from setLayout without attaching it and binds a
 * presenter through a ProxyFragment. onViewCreated then caches the host cast to BaseActivity and
 * runs initViews, initData and initEvent in that order. onDestroy unbinds the presenter.
 */
package com.cyroto.androidbase.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyroto.androidbase.proxy.ProxyFragment;

public abstract class BaseFragment extends Fragment implements IBaseView {
    private ProxyFragment mProxyFragment;
    private BaseActivity mActivity;

    /**
     * 获取该 Fragment 布局 id
     *
     * @return 返回当前要加载的布局 id
     */
    protected abstract int setLayout();

    /**
     * 可做一些初始化或声明的工作
     *
     * @param savedInstanceState onViewCreated(View, Bundle) 传入的参数
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 加载该 Fragment 所有的事件
     */
    protected abstract void initEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(setLayout(), container, false);
        mProxyFragment = createProxyFragment();
        mProxyFragment.bindPresenter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the host is a BaseActivity, so this fragment
        // must be hosted by one.
        mActivity = (BaseActivity) getActivity();
        initViews(savedInstanceState);
        initData();
        initEvent();
    }

    private ProxyFragment createProxyFragment() {
        // Reuses the existing proxy when the view is recreated, so the fragment keeps one proxy
        // across view rebuilds.
        return mProxyFragment == null ? new ProxyFragment<>(this) : mProxyFragment;
    }

    protected BaseActivity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProxyFragment.unbindPresenter();
    }
}
