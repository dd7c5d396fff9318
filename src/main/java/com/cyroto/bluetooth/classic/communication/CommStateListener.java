package com.cyroto.bluetooth.classic.communication;

/**
 * 蓝牙连接状态回调；由 BluetoothService 的工作线程调用，不在主线程。
 */
public interface CommStateListener {

    /**
     * 连接取消
     */
    void onCancel();

    /**
     * 正在连接
     *
     * @param useConnect 是否为用户主动发起的连接
     * @param count      连续连接失败的次数
     */
    void onConnecting(boolean useConnect, int count);

    /**
     * 设备已连接
     */
    void onConnected();

    /**
     * 连接已断开
     *
     * @param speak    true 语音播报 errorMsg
     * @param reason   连续连接失败的次数
     * @param errorMsg 断开说明
     */
    void onDisconnected(boolean speak, int reason, String errorMsg);

    /**
     * 连接异常
     *
     * @param code 异常代码
     * @param msg  异常说明
     */
    void onError(int code, String msg);
}
