/*
 * Generic event payload; the meaning of the int type and of msg is agreed between sender and
 * receiver, and both start unset as 0 and null.
 */
package com.cyroto.model_data_struct;

/**
 * EventBus 通用消息：type 区分消息种类，msg 为随消息携带的数据。
 */
public class CommonEventMsg<T> {
    private int type;
    private T msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}
