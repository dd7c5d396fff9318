/*
 * Read-only share result for one device; status stays 0 unless filled in.
 */
package com.cyroto.model_data_struct.server;

/**
 * 服务器返回的单个设备的分享结果（status 含义见 TaskShareUtils）。
 */
public class MySharedDeviceInfo {
    private int status;

    public int getStatus() {
        return status;
    }
}
