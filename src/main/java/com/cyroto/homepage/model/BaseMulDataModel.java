package com.cyroto.homepage.model;

/**
 * 多类型列表的数据基类，getType 返回 RecycleViewDataType 中的类型
 */
public abstract class BaseMulDataModel {

    public abstract int getType();
}
