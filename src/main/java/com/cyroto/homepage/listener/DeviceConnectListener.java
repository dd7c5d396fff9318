/*
 * Callback fired when the user asks to connect to a listed Bluetooth device.
 */
package com.cyroto.homepage.listener;

import android.bluetooth.BluetoothDevice;

/***
 * @Description: 获取点击连接设备回调
 */

public interface DeviceConnectListener {
    void onConnectClicked(BluetoothDevice device);
}
