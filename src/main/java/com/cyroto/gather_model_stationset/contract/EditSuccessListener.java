/*
 * Callback for reporting edit and connection outcomes: two no-argument success methods, one for an
 * edit and one for a connection, and four failure methods that each carry a String message.
 */
package com.cyroto.gather_model_stationset.contract;

public interface EditSuccessListener {
    /**
     * 编辑失败
     */
    void failed(String msg);

    /**
     * 编辑成功
     */
    void editSuccess();

    /**
     * qx连接成功
     */
    void diffConnectSucceed();

    /**
     * 重试连接失败
     */
    void retryConnectFailed(String errorInfo);

    /**
     * 接收数据异常
     * @param errorInfo
     */
    void socketExcept(String errorInfo);

    //qx连接可能产生的其他异常
    void otherException(String errorInfo);
}
