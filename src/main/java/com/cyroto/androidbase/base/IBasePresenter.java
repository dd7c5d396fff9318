package com.cyroto.androidbase.base;

/**
 * MVP-Presenter阶层接口
 */
public interface IBasePresenter {

    /**
     * attach
     *
     * @param baseView MVP-View 层
     */
    public void attach(IBaseView baseView);

    /**
     * detach
     */
    public void detach();

}
