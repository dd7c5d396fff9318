/*
 * Shared values for the Bluetooth code: the serial-port service UUID, a reconnect attempt count
 * and two error codes.
 */
package com.cyroto.bluetooth;

public interface BluetoothConstant {

    String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    //重连次数
    int TRY_RECONNECT_COUNT = 4;
    //连接设备错误
    int BLUETOOTH_SOCKET_CONNECT_ERROR  = 0X05;
    //读取错误
    int BLUETOOTH_SOCKET_READ_ERROR = 0X06;
}
