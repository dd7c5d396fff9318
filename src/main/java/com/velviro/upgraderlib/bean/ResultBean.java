/*
 * Generic wrapper whose getData returns the payload typed as T.
 */
package com.velviro.upgraderlib.bean;

/**
 * 升级服务接口的统一返回，业务数据在 data 中
 */
public class ResultBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
