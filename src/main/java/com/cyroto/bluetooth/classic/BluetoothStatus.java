/*
 * Integer connection states stored in BluetoothService's status field.
 */
package com.cyroto.bluetooth.classic;

public interface BluetoothStatus {
    int INIT = 0;
    int CONNECTING = 1;
    int CONNECTED = 2;
    int SOCKET_ERROR = 3;
    int DISCONNECTED = 4;



}
