/*
 * Wraps a BluetoothDevice as a list item whose type is always TYPE_BLUETOOTH.
 */
package com.cyroto.homepage.model;

import android.bluetooth.BluetoothDevice;

import com.cyroto.homepage.consts.RecycleViewDataType;

/**
 * 一台蓝牙设备
 */
public class BlueToothModel extends BaseMulDataModel {
    private final BluetoothDevice device;

    public BlueToothModel(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public int getType() {
        return RecycleViewDataType.TYPE_BLUETOOTH;
    }
}
