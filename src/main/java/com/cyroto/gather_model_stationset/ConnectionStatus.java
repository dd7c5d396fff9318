/*
 * Callback interface for connection lifecycle events: connect, disconnect and reconnection stages.
 */
package com.cyroto.gather_model_stationset;

public interface ConnectionStatus {

    void onConnected();

    void onDisconnected();

    void onReconnect();

    void onReconnecting();

    void  onReconnectionFailed();
}
