/*
 * Receives connection events; failures arrive as resource ids, raw replies as bytes.
 */
package com.cyroto.difference;

public interface IReceiver {
    void receive(byte[] bytes);

    void connectFailed(int resId);//连接失败

    void loginFailed(int resId);//登录失败

    void socketException(int resId);

    void readOrWriteException(int resId);
}
