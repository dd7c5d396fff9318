/*
 * Holds one eagerly created instance whose volatile flag lets any thread read the status set by
 * another without locking; it starts false.
 */
package com.cyroto.utils.com;

/**
 * 记录设备（蓝牙接收机）当前是否已连接
 */
public class DeviceConnectStatusManager {
    private static final DeviceConnectStatusManager INSTANCE = new DeviceConnectStatusManager();

    private volatile boolean mConnected;

    private DeviceConnectStatusManager() {
    }

    public static DeviceConnectStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setConnectStatus(boolean connected) {
        mConnected = connected;
    }
}
