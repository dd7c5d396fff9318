package com.cyroto.androidbase.base;

import android.content.Context;

/**
 * MVP-View阶层接口
 */
public interface IBaseView {

    /**
     * 获取上下文
     *
     * @return 返回上下文
     */
    Context getContext();
}
