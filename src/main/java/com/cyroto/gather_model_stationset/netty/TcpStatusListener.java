package com.cyroto.gather_model_stationset.netty;

/**
 * Callbacks from the handler when its channel becomes active, and when it goes inactive or raises
 * an exception.
 */
public interface TcpStatusListener {
    void onConnected();
    void disConnected();
}
